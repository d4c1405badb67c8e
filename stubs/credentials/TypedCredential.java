// Compile-only stand-in for androidx.credentials' typed credentials (digital, password, public key, restore)
// merged into one class: kind 0, 1 and 2 pick the first three.
package credentials;

public class TypedCredential extends androidx.credentials.Credential {
    public TypedCredential(int kind, String value, android.os.Bundle data) {
        // Ignores kind and value; each androidx credential passes its own type.
        super("", data);
    }

    public TypedCredential(String type, android.os.Bundle data) {
        super(type, data);
    }
}
