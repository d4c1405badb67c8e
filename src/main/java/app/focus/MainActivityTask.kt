/*
 * Runs a queued bring-to-front step. It clears the activity's pending reference, then relaunches
 * MainActivity with restore_ultra_focus, but only while ultra focus is on and the activity is not
 * resumed.
 */
package app.focus

import android.content.Intent
import com.evtedor.studytube.MainActivity

/** Kind 7: brings [activity] back to the front during ultra focus (queued by HomeKeyReceiver). */
class MainActivityTask(val activity: MainActivity, val kind: Int) : Runnable {
    override fun run() {
        if (kind != 7) return
        // Cleared first so that cancelPendingBringToFront no longer tries to remove this task,
        // which has already run.
        activity.pendingBringToFrontRunnable = null
        // Nothing to do once ultra focus ended or the activity came back by itself.
        if (!MainActivity.isUltraFocusActive || activity.isActivityResumed) return
        try {
            activity.startActivity(Intent(activity, MainActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("restore_ultra_focus", true))
        } catch (_: Exception) {}
    }
}
