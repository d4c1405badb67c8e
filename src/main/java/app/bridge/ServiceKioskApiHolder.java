/*
 * Gives implementers a constant reference to the single ServiceKioskApiSetup.
 */
package app.bridge;

/**
 * Interface fields are implicitly public static final, so this only re-exposes the shared
 * singleton.
 */
public interface ServiceKioskApiHolder {
    ServiceKioskApiSetup instance = ServiceKioskApiSetup.INSTANCE;
}
