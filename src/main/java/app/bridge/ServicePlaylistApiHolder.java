/*
 * Gives implementers a constant reference to the single ServicePlaylistApiSetup.
 */
package app.bridge;

/**
 * Interface fields are implicitly public static final, so this only re-exposes the shared
 * singleton.
 */
public interface ServicePlaylistApiHolder {
    ServicePlaylistApiSetup instance = ServicePlaylistApiSetup.INSTANCE;
}
