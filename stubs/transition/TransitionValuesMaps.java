// Compile-only stand-in for androidx.transition's TransitionValuesMaps.
package transition;

public class TransitionValuesMaps {
}
