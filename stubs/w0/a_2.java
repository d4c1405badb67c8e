// Compile-only stand-in for an obfuscated media3 background executor holder.
package w0;

public final class a_2 {
    public static java.util.concurrent.ExecutorService g() { return null; }
}
