// Compile-only stand-in for androidx.credentials' internal FrameworkClassParsingException.
package credentials;

public class FrameworkClassParsingException extends Exception {
}
