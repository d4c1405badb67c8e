// Compile-only stand-in for an obfuscated androidx.credentials Credential base.
package N;

public class c_2 {
}
