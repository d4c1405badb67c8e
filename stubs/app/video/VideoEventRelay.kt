// Compile-only stand-in for media3's video listener relay.
package app.video

class VideoEventRelay {
    @JvmField var owner: Any? = null

    companion object {
        @JvmStatic fun forward(target: Any?, event: Any?) {}
    }
}
