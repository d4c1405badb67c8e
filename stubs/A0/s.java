// Compile-only stand-in for an obfuscated media3 listener event (BridgeTask's default branch).
package A0;

public class s {
    public s(int kind) {
    }
}
