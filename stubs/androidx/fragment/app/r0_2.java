// Compile-only stand-in for androidx.fragment's FragmentTransition holder (obfuscated name).
package androidx.fragment.app;

public class r0_2 {
    public static Object a;
}
