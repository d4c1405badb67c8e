// Compile-only stand-in for androidx.fragment's SpecialEffectsController.Operation (its fragment, and
// completeEffect for an effect that has run).
package fragment;

public class FragmentOperation {
    public Fragment fragment;

    public void completeEffect(Object effect) {}
}
