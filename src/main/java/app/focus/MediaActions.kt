/*
 * Sends media commands to Flutter over MainActivity's media channel, and posts string payloads to
 * the main thread several times.
 */
package app.focus

import android.os.Handler
import android.os.Looper
import app.dispatch.TaskRunner

object MediaActions {
    fun sendMediaAction(action: String, value: Long?) {
        // With no channel set, the action is dropped.
        val channel = com.evtedor.studytube.MainActivity.mediaMethodChannel ?: return
        val payload = hashMapOf<String, Any?>("action" to action)
        // value is used only for seekBy and seekTo; for example, seekBy with 5000 sends deltaMs
        // 5000.
        if (action == "seekBy" && value != null) payload["deltaMs"] = value
        if (action == "seekTo" && value != null) payload["positionMs"] = value

        // Always dispatch to Flutter on main thread.
        Handler(Looper.getMainLooper()).post(
            DispatchTask(1, channel, payload)
        )
    }

    /**
     * An empty payload is ignored. Otherwise the same TaskRunner runs three times: at once, after
     * 400 ms and after 1200 ms.
     */
    fun postWithRetries(payload: String) {
        if (payload.isEmpty()) return
        val task = TaskRunner(payload, 26)
        Handler(Looper.getMainLooper()).post(task)
        Handler(Looper.getMainLooper()).postDelayed(task, 400)
        Handler(Looper.getMainLooper()).postDelayed(task, 1200)
    }
}
