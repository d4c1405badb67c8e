// Compile-only stand-in for an obfuscated androidx.credentials GetCredentialException base.
package O;

public class g_2 extends Exception {
}
