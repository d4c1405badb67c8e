/*
 * Exposes the shared CommentsApiSetup singleton as an interface constant, implicitly public,
 * static and final.
 */
package app.bridge;

public interface CommentsApiHolder {
    CommentsApiSetup instance = CommentsApiSetup.INSTANCE;
}
