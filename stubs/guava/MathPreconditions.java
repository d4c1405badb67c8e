// Compile-only stand-in for Guava's package-private MathPreconditions.
package guava;

public final class MathPreconditions {
    public static void checkNoOverflow(boolean ok, String method, long a, long b) {}

    /**
     * Always returns 0 and never throws, unlike Guava, which returns the value and throws
     * IllegalArgumentException when it is negative.
     */
    public static long checkNonNegative(long value, String role) { return 0; }

    public static void checkRoundingUnnecessary(boolean ok) {}
}
