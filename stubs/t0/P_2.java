// Compile-only stand-in for an obfuscated media3 Timeline.Period.
package t0;

public class P_2 {
}
