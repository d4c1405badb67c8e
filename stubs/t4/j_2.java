// Compile-only stand-in for an obfuscated jsoup-like Node.
package t4;

public class j_2 {
}
