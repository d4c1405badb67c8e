// Compile-only stand-in for androidx.credentials' GetCredentialCustomException, taking the message first.
package credentials;

public class CustomGetCredentialException extends androidx.credentials.exceptions.GetCredentialException {
    public CustomGetCredentialException(String message, String type) {
        super(type, message);
    }
}
