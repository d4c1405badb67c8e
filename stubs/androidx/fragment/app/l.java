// Compile-only stand-in for androidx.fragment's transition info holder (obfuscated name).
package androidx.fragment.app;

public class l {
    public boolean o;
    /** The entering fragment's shared elements by name. */
    public java.util.Map<String, android.view.View> lastInViews = new java.util.HashMap<>();
}
