// Compile-only stand-in for androidx.credentials' DomError subclasses, picked by index (0 AbortError ... 28 WrongDocumentError).
package credentials;

public class IndexedDomError extends androidx.credentials.exceptions.domerrors.DomError {
    public IndexedDomError(int kind) {
        // Ignores kind; each androidx DomError subclass passes its own type.
        super("");
    }
}
