// Compile-only stand-in for androidx.transition's PathMotion.
package transition;

public class PathMotion {
}
