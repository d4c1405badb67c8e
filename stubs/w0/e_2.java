// Compile-only stand-in for an obfuscated media3 ConditionVariable (FocusAppUtils.getAudioManager off the main thread).
package w0;

public class e_2 implements media.AudioInitCallback {
    @Override
    public void onReady() {
    }

    public void a() {
    }
}
