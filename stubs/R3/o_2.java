// Compile-only stand-in for an obfuscated coroutines conflated/buffered channel.
package R3;

public class o_2 extends c_2 {
    public o_2(int capacity, a_2 onBufferOverflow) {
        super(capacity);
    }
}
