// Compile-only stand-in for media3's BackgroundExecutor.
package media;

public final class BackgroundExecutor {
    /**
     * Returns null here, while media3 returns a shared background executor.
     */
    public static java.util.concurrent.ExecutorService get() { return null; }
}
