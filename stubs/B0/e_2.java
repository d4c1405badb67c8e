// Compile-only stand-in for an obfuscated media3 period-id resolver.
package B0;

public final class e_2 {
    public static Object f(Object player, Object queue, Object playing, Object period) { return null; }
}
