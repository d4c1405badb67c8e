// Compile-only stand-in for an obfuscated DataStore corruption handler.
package U0;

public class d_2 {
}
