// Compile-only stand-in for an obfuscated OkHttp Util holder (format, sensitive-header check).
package b4;

public final class b_2 {
    public static String h(String format, Object... args) { return null; }

    public static boolean p(String name) { return false; }
}
