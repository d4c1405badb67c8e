// Compile-only stand-in for an obfuscated androidx.credentials FrameworkClassParsingException.
package R;

public class a_2 extends Exception {
}
