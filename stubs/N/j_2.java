// Compile-only stand-in for an obfuscated androidx.credentials typed credential.
package N;

public class j_2 extends c_2 {
    public j_2(int kind, String value, android.os.Bundle data) {
    }

    public j_2(String type, android.os.Bundle data) {
    }
}
