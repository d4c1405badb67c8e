// Compile-only stand-in for an obfuscated media3 listener event (BridgeTask's default branch).
package A0;

public class x_2 {
    public x_2(Object token, Object callback, long arg) {
    }
}
