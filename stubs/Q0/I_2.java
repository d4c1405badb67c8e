// Compile-only stand-in for an obfuscated media3 MediaPeriodId.
package Q0;

public class I_2 {
}
