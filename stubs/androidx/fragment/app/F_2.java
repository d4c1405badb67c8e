// Compile-only stand-in for androidx.fragment's Fragment under its obfuscated name; no entry point builds one.
package androidx.fragment.app;

public class F_2 {
    public androidx.core.app.SharedElementCallback getEnterTransitionCallback() { return null; }
}
