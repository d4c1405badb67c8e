// Compile-only stand-ins for media3 video frame timing helpers.
package video

import android.view.Choreographer

class FrameCounter {
    @JvmField var pendingFrames: Int = 0
}

class FrameScheduler {
    class Updater {
        fun update() {}
    }
    @JvmField var updater: Updater = Updater()
}

class VsyncObserver : Choreographer.VsyncCallback {
    lateinit var choreographer: Choreographer
    override fun onVsync(data: Choreographer.FrameData) {}
}
