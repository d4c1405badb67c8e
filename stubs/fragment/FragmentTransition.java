// Compile-only stand-in for androidx.fragment's FragmentTransition holder (its transition impl).
package fragment;

public class FragmentTransition {
    public static Object impl;
}
