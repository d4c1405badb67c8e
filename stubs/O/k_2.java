// Compile-only stand-in for an obfuscated androidx.credentials NoCredentialException.
package O;

public class k_2 extends g_2 {
    public k_2(String message) {
    }
}
