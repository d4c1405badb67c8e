// Compile-only stand-in for media3's ConditionVariable (FocusAppUtils.getAudioManager off the main thread).
package media;

public class ConditionVariable implements media.AudioInitCallback {
    @Override
    public void onReady() {
    }

    /**
     * Returns at once, while media3 blocks until the condition is opened.
     */
    public void blockUninterruptible() {
    }
}
