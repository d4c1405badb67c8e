// Compile-only stand-in for an obfuscated androidx.credentials CustomCredential.
package N;

public class i_2 extends c_2 {
    public i_2(String type, android.os.Bundle data) {
    }
}
