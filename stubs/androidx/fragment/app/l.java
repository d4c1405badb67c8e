// Compile-only stand-in for androidx.fragment's transition info holder (obfuscated name).
package androidx.fragment.app;

public class l {
    public boolean o;
}
