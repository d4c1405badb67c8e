// Compile-only stand-in for androidx.fragment's FragmentActivity (obfuscated name).
package androidx.fragment.app;

public class K_2 {
}
