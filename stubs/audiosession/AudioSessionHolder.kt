// Compile-only stand-in for media3's audio-session holder.
package audiosession

class AudioSessionHolder {
    @JvmField var audioSessionId: Int = 0
    @JvmField var handler: Any? = null
}
