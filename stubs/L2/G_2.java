// Compile-only stand-in for an obfuscated Guava MathPreconditions holder.
package L2;

public final class G_2 {
    public static void f(boolean ok, String method, long a, long b) {}

    public static long g(long value, String role) { return 0; }

    public static void h(boolean ok) {}
}
