// Compile-only stand-in for an obfuscated coroutines channel.
package R3;

public class c_2 {
    public c_2(int capacity) {
    }
}
