/*
 * Drives a FocusBlockService tick loop: each run updates the remaining time, checks the foreground
 * app, and reposts itself until running is false.
 */
package app.focus

import com.evtedor.studytube.FocusBlockService

class FocusTickRunnable(val service: FocusBlockService) : Runnable {
    override fun run() {
        if (!service.running) return

        // Errors from either step are dropped, so one failing tick does not stop the loop.
        try {
            service.tickRemaining()
            service.checkForegroundApp()
        } catch (_: Throwable) {
        }

        // Checked again because running can change during the tick.
        if (!service.running) return

        // Poll faster while something outside the idle state needs watching.
        val delay = if (FocusBlockService.studyTubeMultiWindow ||
            service.blockedAppLatched != null ||
            service.blockOverlay != null ||
            (service.lastForegroundPkg != null && service.lastForegroundPkg != service.packageName)
        ) {
            80L
        } else {
            220L
        }
        // For example, the delay is 80 ms while another app is in front and 220 ms otherwise.
        service.handler.postDelayed(this, delay)
    }
}
