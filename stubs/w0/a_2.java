// Compile-only stand-in for an obfuscated media3 background executor holder; a real single worker thread.
package w0;

public final class a_2 {
    private static java.util.concurrent.ExecutorService executor;

    public static synchronized java.util.concurrent.ExecutorService g() {
        if (executor == null) executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        return executor;
    }
}
