// Compile-only stand-ins for media3 utilities (Util.DEVICE_DEBUG_INFO, ListenerSet, HandlerWrapper,
// Log) named by TaskRunner's player branches, FetchTask's audio-track release and app.focus.DispatchTask.
// No entry point builds them.
package mediautil

import android.os.Handler
import android.os.Looper
import audiosession.AudioSessionHolder

object DeviceInfo {
    @JvmField val debugInfo: String = ""
}

class EventListeners {
    fun sendEvent(eventFlag: Int, event: Any?) {}
    fun release() {}
}

class HandlerWrapper {
    @JvmField var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * post drops the task and returns false in this stub, unlike media3's HandlerWrapper, which
     * queues it on its Looper.
     */
    fun post(task: Runnable): Boolean = false
}

object Logger {
    @JvmStatic fun error(tag: String?, message: String?, error: Throwable?) {}
}

class SessionIdTask(holder: AudioSessionHolder?, sessionId: Int, kind: Int) : Runnable {
    override fun run() {}
}
