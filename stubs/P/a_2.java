// Compile-only stand-in for an obfuscated androidx.credentials DomError.
package P;

public class a_2 {
    public a_2(int kind) {
    }
}
