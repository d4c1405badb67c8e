// Compile-only stand-in for an obfuscated androidx.core FontRequest.
package G;

public class e_2 {
    public e_2(String authority, String packageName, String query, java.util.List<?> certificates, Object a, Object b) {
    }
}
