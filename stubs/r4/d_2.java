// Compile-only stand-in for an obfuscated Kotlin/AndroidX helper (addSuppressed, requireNonNull, DOM exception factory).
package r4;

public final class d_2 {
    public static void c(Throwable cause, Throwable suppressed) {}

    public static Object f(Object value, String message) { return null; }

    public static Object a(Object type, String message, Object fallback) { return null; }
}
