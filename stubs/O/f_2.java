// Compile-only stand-in for an obfuscated androidx.credentials GetCredentialCustomException.
package O;

public class f_2 extends g_2 {
    public f_2(String message, String type) {
    }
}
