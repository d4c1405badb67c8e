// Compile-only stand-in for an obfuscated Guava MathPreconditions holder; the checks throw as Guava's do.
package L2;

public final class G_2 {
    public static void f(boolean ok, String method, long a, long b) {
        if (!ok) throw new ArithmeticException("overflow: " + method + "(" + a + ", " + b + ")");
    }

    public static long g(long value, String role) {
        if (value < 0) throw new IllegalArgumentException(role + " (" + value + ") must be >= 0");
        return value;
    }

    public static void h(boolean ok) {
        if (!ok) throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
    }
}
