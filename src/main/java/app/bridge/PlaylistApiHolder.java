/*
 * Gives implementing types access to the single shared PlaylistApi instance.
 */
package app.bridge;

public interface PlaylistApiHolder {
    PlaylistApi instance = PlaylistApi.INSTANCE;
}
