// Compile-only stand-in for androidx.credentials' internal DOM exception factory.
package credentials;

public final class DomExceptionUtils {
    public static Object generateException(Object domError, String message, Object fallback) { return null; }
}
