// Compile-only stand-in for kotlinx.coroutines' internal ConflatedBufferedChannel.
package coroutines;

import kotlinx.coroutines.channels.BufferOverflow;

public class ConflatedBufferedChannel extends BufferedChannel {
    /**
     * Drops onBufferOverflow, which kotlinx applies when the buffer is full.
     */
    public ConflatedBufferedChannel(int capacity, BufferOverflow onBufferOverflow) {
        super(capacity);
    }
}
