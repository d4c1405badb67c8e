// Compile-only stand-in for an obfuscated androidx.credentials DomException fallback.
package Q;

public class b_2 {
    public b_2(Object error, String message) {
    }
}
