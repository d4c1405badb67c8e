// Compile-only stand-in for an obfuscated media3 ConditionVariable; it opens when the audio manager is ready (FocusAppUtils.getAudioManager off the main thread).
package w0;

public class e_2 implements media.AudioInitCallback {
    private final java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);

    @Override
    public void onReady() {
        latch.countDown();
    }

    public void a() throws InterruptedException {
        latch.await();
    }
}
