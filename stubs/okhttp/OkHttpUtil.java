// Compile-only stand-in for OkHttp's internal Util helpers (format, isSensitiveHeader).
package okhttp;

public final class OkHttpUtil {
    /**
     * This stub returns null, while OkHttp formats with Locale.US.
     */
    public static String format(String format, Object... args) { return null; }

    public static boolean isSensitiveHeader(String name) { return false; }
}
