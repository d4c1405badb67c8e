// Compile-only stand-in for media3's AsynchronousMediaCodecCallback.
package codec

class CodecCallback {
    @JvmField val lock: Any = Any()
    @JvmField var shutDown: Boolean = false
    @JvmField var pendingFlushCount: Long = 0L
    @JvmField var internalException: IllegalStateException? = null
    /**
     * Does nothing; media3's callback counts and posts a pending flush.
     */
    fun flush() {}
}
