/*
 * Reads focus-session state. A session snapshot comes from FocusBlockService's static fields or,
 * failing that, from the focus_block_session preferences, and the ultra-focus check uses the same
 * two sources. A package-name test identifies system UI.
 */
package app.focus

import android.content.ContextWrapper
import com.evtedor.studytube.FocusBlockService
import com.evtedor.studytube.MainActivity

object FocusUtils {

    /**
     * The test ignores case, and any name containing launcher or recents matches; for example,
     * com.example.Launcher3 returns true.
     */
    fun isSystemUiPackage(pkg: String): Boolean {
        val lower = pkg.lowercase()
        return lower.startsWith("com.android.systemui") ||
            lower.contains("launcher") ||
            lower.contains("recents") ||
            lower == "com.android.intentresolver" ||
            lower == "android"
    }

    fun getSessionState(activity: MainActivity?): HashMap<String, Any>? {
        // Live static state takes priority over stored preferences. Remaining time is clamped at
        // 0, and unlike the stored path, an expired running session is still returned.
        if (FocusBlockService.stateRunning) {
            val remaining = if (FocusBlockService.statePaused) {
                FocusBlockService.stateRemainingMs
            } else {
                val r = (FocusBlockService.stateEndsAtMs - System.currentTimeMillis())
                if (r < 0) 0L else r
            }
            return hashMapOf(
                "running" to true,
                "paused" to FocusBlockService.statePaused,
                "remainingMs" to remaining,
                "totalMs" to FocusBlockService.stateTotalMs,
                "controlsLocked" to FocusBlockService.stateControlsLocked,
                "endsAtMs" to FocusBlockService.stateEndsAtMs,
            )
        }

        // Without an activity or a live service there is no context for reading preferences, so
        // null is returned.
        val ctx: android.content.Context = activity ?: FocusBlockService.activeServiceInstance ?: return null
        val prefs = ctx.getSharedPreferences("focus_block_session", android.content.Context.MODE_PRIVATE)
        // The ultra_focus_active flag alone also counts as running.
        val running = prefs.getBoolean("running", false) || prefs.getBoolean("ultra_focus_active", false)
        if (!running) return null
        val paused = prefs.getBoolean("paused", false)
        val endsAtMs = prefs.getLong("endsAtMs", 0L)
        val remainingFallback = prefs.getLong("remainingMs", 0L)
        val now = System.currentTimeMillis()
        val remaining = if (paused) remainingFallback else (endsAtMs - now).let { if (it < 0) 0L else it }
        // An unpaused stored session with no time left counts as ended; for example, an endsAtMs
        // 5000 ms in the past gives remaining 0 and returns null.
        if (!paused && remaining <= 0L) return null

        return hashMapOf(
            "running" to true,
            "paused" to paused,
            "remainingMs" to remaining,
            "totalMs" to prefs.getLong("totalMs", remaining),
            "controlsLocked" to prefs.getBoolean("locked", false),
            "endsAtMs" to endsAtMs,
        )
    }

    /**
     * An unexpired stored flag counts even when the static flag is off. The stored flag with an
     * end time already passed returns false.
     */
    fun isUltraFocusSessionActive(context: ContextWrapper): Boolean {
        if (FocusBlockService.isUltraFocusActive) return true
        val prefs = context.getSharedPreferences("focus_block_session", android.content.Context.MODE_PRIVATE)
        return prefs.getBoolean("ultra_focus_active", false) && prefs.getLong("ultra_focus_ends_at_ms", 0L) > System.currentTimeMillis()
    }
}
