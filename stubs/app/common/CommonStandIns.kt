// Compile-only stand-ins for media3's ParsableByteArray and ListenerSet.Event.
package app.common

class DataBuffer

interface ListenerEvent {
    fun invoke(o: Any?)
}
