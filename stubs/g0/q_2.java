// Compile-only stand-in for an obfuscated emoji2 FontRequest loader.
package g0;

public class q_2 {
    public q_2(Object context, Object request) {
    }
}
