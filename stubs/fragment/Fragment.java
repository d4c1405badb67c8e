// Compile-only stand-in for androidx.fragment's Fragment (its enter-transition callback, which the
// real class keeps package-private); no entry point builds one.
package fragment;

public class Fragment {
    public androidx.core.app.SharedElementCallback getEnterTransitionCallback() { return null; }
}
