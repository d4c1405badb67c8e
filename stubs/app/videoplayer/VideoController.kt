// Compile-only stand-in for video_player's controller and its size listener.
package app.videoplayer

import app.mediatypes.FrameSize

class VideoController {
    interface Listener {
        fun onVideoSizeChanged(size: FrameSize?)
    }
    lateinit var listener: Listener
}
