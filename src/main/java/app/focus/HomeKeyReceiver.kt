/*
 * Watches broadcasts that carry a reason extra and, for homekey or recentapps, queues a delayed
 * MainActivityTask on the activity's handler.
 */
package app.focus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evtedor.studytube.MainActivity

/** Handles home/recents key broadcasts while [MainActivity.isUltraFocusActive]; schedules the pending bring-to-front task if the activity is not resumed. */
class HomeKeyReceiver(
    private val activity: MainActivity
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (!MainActivity.isUltraFocusActive) return
        // Nothing happens while the activity is already resumed or the screen is not interactive.
        if (activity.isActivityResumed || !activity.isScreenInteractive()) return
        val reason = intent?.getStringExtra("reason")
        if (reason == "homekey" || reason == "recentapps") {
            // Cancelling first keeps at most one task pending. The new task is stored so that a
            // later call can cancel it.
            activity.cancelPendingBringToFront()
            val runnable = MainActivityTask(activity, 7).also {
                activity.pendingBringToFrontRunnable = it
            }
            // The task runs 900 ms later.
            activity.ultraFocusMainHandler.postDelayed(runnable, 900)
        }
    }
}
