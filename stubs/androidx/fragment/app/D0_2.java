// Compile-only stand-in for androidx.fragment's SpecialEffectsController.Operation (obfuscated name).
package androidx.fragment.app;

public class D0_2 {
    public F_2 c;
}
