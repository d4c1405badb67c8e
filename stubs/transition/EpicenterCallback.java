// Compile-only stand-in for androidx.transition's Transition.EpicenterCallback (renamed package).
package transition;

public abstract class EpicenterCallback {
}
