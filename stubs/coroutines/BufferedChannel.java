// Compile-only stand-in for kotlinx.coroutines' internal BufferedChannel.
package coroutines;

public class BufferedChannel {
    /**
     * Ignores capacity, which kotlinx's BufferedChannel uses to size its buffer.
     */
    public BufferedChannel(int capacity) {
    }
}
