// Compile-only stand-in for androidx.transition's TransitionSet listener (owner set, or the next
// child to start in a sequential set). Beside Transition, which it implements a listener of.
package transition;

public class TransitionSetListener implements Transition.TransitionListener {
    public TransitionSet owner;

    public TransitionSetListener() {
    }

    public TransitionSetListener(Transition next, int kind) {
    }
}
