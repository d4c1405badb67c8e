// Compile-only stand-in for an obfuscated ContextCompat receiver-registration helper (API 26+/33+ forms).
package D;

public final class a_2 {
    public static android.content.Intent f(Object context, Object receiver, Object filter, Object permission) { return null; }

    public static android.content.Intent g(Object context, Object receiver, Object filter, Object permission) { return null; }
}
