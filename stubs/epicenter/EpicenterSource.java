// Compile-only stand-in for androidx.transition's Transition.EpicenterCallback (renamed).
package epicenter;

public abstract class EpicenterSource {
}
