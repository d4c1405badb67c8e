// Compile-only stand-in for androidx.fragment's transition effect (whether it is a pop, and the
// entering fragment's shared elements).
package fragment;

public class TransitionEffect {
    public boolean isPop;
    /** The entering fragment's shared elements by name. */
    public java.util.Map<String, android.view.View> lastInViews = new java.util.HashMap<>();
}
