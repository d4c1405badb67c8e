// Compile-only stand-in for an obfuscated media3 audio-track release helper (shared release executor and its counter).
package C0;

public final class D_2 {
    public static final Object r = new Object();
    public static java.util.concurrent.ExecutorService s;
    public static int t;
}
