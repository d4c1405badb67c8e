/*
 * Owns one focus session, from start to end, as a foreground service. onStartCommand picks the
 * path. startSession writes the session into the companion statics and the focus_block_session
 * prefs, promotes the service, then posts the FocusTickRunnable on the main handler.
 * checkForegroundApp latches a blocked package found in recent usage events and posts a
 * CallbackTask carrying it, or null once the package leaves. handleBlocked then covers the screen,
 * reopens MainActivity and notifies. endSession clears the same statics, prefs, overlay and guard.
 * The statics let other code read the session without binding to the service.
 */
package com.evtedor.studytube

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.app.NotificationCompat
import app.bridge2.CallbackTask
import app.dispatch.FetchTask
import app.focus.FocusTickRunnable

/**
 * Runs a focus session in the foreground: a timed session (FOCUS_START) or ultra focus
 * (ULTRA_FOCUS_START) until its end, or until FOCUS_EXPIRE. It counts down, keeps its state in the
 * statics below and in prefs focus_block_session, and blocks the listed apps when they come to the
 * foreground (usage events, polled by [FocusTickRunnable]).
 */
class FocusBlockService : Service() {
    companion object {
        /**
         * These are the intent actions that onStartCommand handles. MainActivity's stop request
         * also arrives as ACTION_EXPIRE.
         */
        const val ACTION_START = "com.evtedor.studytube.FOCUS_START"
        const val ACTION_ULTRA_START = "com.evtedor.studytube.ULTRA_FOCUS_START"
        const val ACTION_EXPIRE = "com.evtedor.studytube.FOCUS_EXPIRE"
        const val CHANNEL_ID = "studytube_focus_session"
        /**
         * The ongoing session notification is updated in place under NOTIFICATION_ID. Block alerts
         * all share BLOCK_NOTIFICATION_ID, so each new alert replaces the previous one.
         */
        const val NOTIFICATION_ID = 77420
        const val BLOCK_NOTIFICATION_ID = 77421

        /**
         * Set in startSession and cleared in endSession. MainActivity also sets isUltraFocusActive
         * in startUltraFocus before it starts the service.
         */
        @Volatile @JvmField var isUltraFocusActive = false
        @Volatile @JvmField var currentBlockedWebsites: Set<String> = emptySet()
        @Volatile @JvmField var isSessionRunning = false
        /**
         * Set in onCreate. onDestroy clears it only if it still points at this instance, so an
         * older instance's teardown never clears a newer one.
         */
        @Volatile @JvmField var activeServiceInstance: FocusBlockService? = null
        /** Set by MainActivity while it is shown in multi-window mode. */
        @Volatile @JvmField var studyTubeMultiWindow = false

        /**
         * A snapshot of the session for readers in the same process. Each tickRemaining refreshes
         * stateRemainingMs and stateEndsAtMs, while prefs get remainingMs only when the minute
         * count changes.
         */
        @Volatile @JvmField var stateRunning = false
        @Volatile @JvmField var statePaused = false
        @Volatile @JvmField var stateControlsLocked = false
        @Volatile @JvmField var stateRemainingMs = 0L
        @Volatile @JvmField var stateEndsAtMs = 0L
        @Volatile @JvmField var stateTotalMs = 0L

        /** A blocked website was left: tell the user which one (main thread). */
        @JvmStatic
        fun handleBlockEvent(svc: FocusBlockService, packageName: String, domain: String) {
            svc.notifyBlocked("Website blocked: $domain")
        }

        /** [pkg] came to the foreground and is blocked: cover it and bring StudyTube back; null lifts the cover. */
        @JvmStatic
        fun handleBlocked(svc: FocusBlockService, pkg: String?) {
            // null means the blocked app has left the foreground. A stopped service also only
            // removes the cover, so a task posted late cannot show an overlay after endSession.
            if (pkg == null || !svc.running) {
                svc.removeOverlay()
                return
            }
            // showOverlay does nothing when a cover is already up or overlay permission is
            // missing; the relaunch and notification below still run.
            svc.showOverlay()
            try {
                // REORDER_TO_FRONT brings the existing MainActivity forward. A failed start is
                // ignored, so the notification still goes out.
                svc.startActivity(Intent(svc, MainActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            } catch (_: Exception) {}
            val pm = svc.packageManager
            // Falls back to the package name when its label can't be read.
            val label = try { pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString() } catch (_: Exception) { pkg }
            svc.notifyBlocked("App blocked: $label")
        }
    }

    /**
     * True only between a successful foreground promotion in startSession and endSession or
     * onDestroy. The periodic methods return early while it is false.
     */
    @Volatile var running = false
    val handler = Handler(Looper.getMainLooper())
    /**
     * The package already acted on, so a block fires once per visit rather than on every poll.
     */
    var blockedAppLatched: String? = null
    var blockOverlay: View? = null
    /**
     * The last package seen in the foreground. foregroundPackage starts from it and returns it
     * when usage stats give nothing newer.
     */
    var lastForegroundPkg: String? = null
    private var blockedPackages: Set<String> = emptySet()
    /**
     * startSession posts it to handler; endSession and onDestroy remove it, so polling stops with
     * the session.
     */
    private val ticker = FocusTickRunnable(this)
    /**
     * The minute count last shown. -1 forces the first tick to write prefs and refresh the
     * notification.
     */
    private var notifiedMinutes = -1L
    /** The end on the elapsed-time clock, which wall-clock changes don't move. */
    private var endsAtElapsed = 0L

    private fun prefs() = getSharedPreferences("focus_block_session", Context.MODE_PRIVATE)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        activeServiceInstance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> startSession(intent, false)
            ACTION_ULTRA_START -> startSession(intent, true)
            ACTION_EXPIRE -> endSession()
            // A sticky restart without an intent: the boot/reschedule path restores sessions.
            else -> if (!running) stopSelf()
        }
        // START_STICKY asks the system to recreate a killed service. The null intent it then
        // delivers falls to the else branch, which stops a fresh instance.
        return if (running) START_STICKY else START_NOT_STICKY
    }

    private fun startSession(intent: Intent, ultra: Boolean) {
        // A timed session (a schedule firing) leaves a running ultra focus, its lock and its end alone.
        if (!ultra && running && stateControlsLocked) return
        val p = prefs()
        val now = System.currentTimeMillis()
        // Defaults to the stored flag only for ultra starts, so an ultra restore without the extra
        // keeps force-lecture; timed sessions default to false.
        val forceLecture = intent.getBooleanExtra("force_lecture", ultra && p.getBoolean("force_lecture_active", false))
        // An ultra start with ultra_ends_at_ms keeps that absolute wall-clock end. Otherwise the
        // end is now plus remaining_ms: remaining_ms 1_500_000 at time T ends at T + 1_500_000.
        val endsAt = if (ultra && intent.getLongExtra("ultra_ends_at_ms", 0L) > 0L) intent.getLongExtra("ultra_ends_at_ms", 0L)
            else now + intent.getLongExtra("remaining_ms", 0L)
        val remaining = endsAt - now
        // An end already passed, or a zero duration, ends any session instead. endSession's own
        // promotion then answers the foreground start.
        if (remaining <= 0L) {
            endSession()
            return
        }
        // Defaults to remaining and never drops below it: total_ms 600_000 with 900_000 remaining
        // becomes 900_000.
        val total = intent.getLongExtra("total_ms", remaining).coerceAtLeast(remaining)
        // Without a list in the intent (a restored session) the stored one is used.
        blockedPackages = intent.getStringArrayListExtra("blocked_packages")?.toSet()
            ?: p.getStringSet("blocked_packages", null)
            ?: getSharedPreferences("focus_schedule_alarms", Context.MODE_PRIVATE).getStringSet("blocked_packages", emptySet())!!
        // Websites fall back to the stored set. The set is static so that code outside the service
        // can check it.
        currentBlockedWebsites = intent.getStringArrayListExtra("blocked_websites")?.toSet()
            ?: p.getStringSet("blocked_websites", emptySet())!!

        // The statics serve in-process readers. The prefs below keep the same values so they
        // outlive the process.
        stateRunning = true
        statePaused = false
        stateControlsLocked = ultra
        stateEndsAtMs = endsAt
        stateRemainingMs = remaining
        stateTotalMs = total
        isSessionRunning = true
        val edit = p.edit()
            .putBoolean("running", true)
            .putBoolean("paused", false)
            .putBoolean("locked", ultra)
            .putLong("endsAtMs", endsAt)
            .putLong("remainingMs", remaining)
            .putLong("totalMs", total)
            .putStringSet("blocked_packages", blockedPackages)
            .putStringSet("blocked_websites", currentBlockedWebsites)
        // Ultra-only keys. The duration is stored in whole seconds, so a total of 5_400_000 ms
        // gives 5400.
        if (ultra) {
            isUltraFocusActive = true
            MainActivity.isUltraFocusActive = true
            edit.putBoolean("ultra_focus_active", true)
                .putBoolean("force_lecture_active", forceLecture)
                .putLong("ultra_focus_ends_at_ms", endsAt)
                .putInt("ultra_focus_duration_secs", (total / 1000L).toInt())
        }
        edit.apply()

        // Reset so the first tick after any start always refreshes the notification and the stored
        // remaining time.
        notifiedMinutes = -1L
        // The countdown runs on elapsedRealtime. tickRemaining derives stateEndsAtMs from it, so a
        // wall-clock change can't shorten or extend the session.
        endsAtElapsed = SystemClock.elapsedRealtime() + remaining
        // If promotion fails, the session is torn down at once and running stays false, so nothing
        // polls.
        if (!ForegroundCompat.promote(this, NOTIFICATION_ID, buildNotification(), ForegroundCompat.TYPE_SPECIAL_USE)) {
            endSession()
            return
        }
        // Set only after promotion succeeds. endSession reads running == false as the sign that it
        // must still promote before stopping.
        running = true
        blockedAppLatched = null
        // Removed before posting, so restarting a session never leaves two ticker chains running.
        handler.removeCallbacks(ticker)
        handler.post(ticker)
        // Called at both start and end, so the guard follows every session change.
        UninstallGuardService.refreshGuard(this)
    }

    /** Ends whatever runs: statics, prefs, guard, foreground and the service itself. */
    fun endSession() {
        // Started through startForegroundService (FOCUS_EXPIRE with nothing running), the service must
        // reach the foreground before it stops, or the system ends the app.
        if (!running) ForegroundCompat.promote(this, NOTIFICATION_ID, buildNotification(), ForegroundCompat.TYPE_SPECIAL_USE)
        // Cleared before the statics and prefs, so a tick already queued returns at its running
        // check.
        running = false
        handler.removeCallbacks(ticker)
        stateRunning = false
        statePaused = false
        stateControlsLocked = false
        stateRemainingMs = 0L
        isSessionRunning = false
        currentBlockedWebsites = emptySet()
        isUltraFocusActive = false
        MainActivity.isUltraFocusActive = false
        // endsAtMs and remainingMs go to zero, while totalMs and the blocked lists stay stored.
        prefs().edit()
            .putBoolean("running", false)
            .putBoolean("paused", false)
            .putLong("remainingMs", 0L)
            .putLong("endsAtMs", 0L)
            .putBoolean("ultra_focus_active", false)
            .putBoolean("force_lecture_active", false)
            .putLong("ultra_focus_ends_at_ms", 0L)
            .apply()
        removeOverlay()
        blockedAppLatched = null
        UninstallGuardService.refreshGuard(this)
        // Failures are ignored, so stopSelf still runs.
        try { stopForeground(STOP_FOREGROUND_REMOVE) } catch (_: Exception) {}
        stopSelf()
    }

    /** Counts down; ends the session at zero and refreshes the notification once a minute. */
    fun tickRemaining() {
        if (!running) return
        // Clamped at zero: endsAtElapsed 1_000_000 with an elapsed time of 940_000 gives 60_000
        // ms.
        stateRemainingMs = (endsAtElapsed - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
        // The wall-clock end is derived again on each tick, so a clock change moves stateEndsAtMs
        // but not the countdown.
        stateEndsAtMs = System.currentTimeMillis() + stateRemainingMs
        if (stateRemainingMs <= 0L) {
            endSession()
            return
        }
        // Minutes round up: 60_000 ms gives 1, 60_001 gives 2, and 1 ms gives 1. The value
        // therefore changes once per minute boundary.
        val minutes = (stateRemainingMs + 59_999L) / 60_000L
        if (minutes != notifiedMinutes) {
            notifiedMinutes = minutes
            // Prefs and the notification are written only when the minute changes, not on every
            // tick.
            prefs().edit().putLong("remainingMs", stateRemainingMs).apply()
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, buildNotification())
        }
    }

    /** Blocks a listed app once when it comes to the foreground; another app lifts the block. */
    fun checkForegroundApp() {
        if (!running) return
        // With no usable package, the blocking state stays as it is.
        val pkg = foregroundPackage() ?: return
        lastForegroundPkg = pkg
        if (pkg in blockedPackages) {
            // The same package posts only once, until another app replaces it in the foreground.
            if (blockedAppLatched != pkg) {
                blockedAppLatched = pkg
                handler.post(CallbackTask(27, this, pkg))
            }
        } else if (blockedAppLatched != null) {
            // Leaving a blocked app posts null, so the cover comes off.
            blockedAppLatched = null
            handler.post(CallbackTask(27, this, null))
        }
    }

    /** The package of the last activity resumed in the past minute, from usage events. */
    private fun foregroundPackage(): String? {
        // Without the usage stats service, the last known package is returned.
        val usm = getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager ?: return lastForegroundPkg
        val now = System.currentTimeMillis()
        // Queries the past minute up to just after now. A failure returns the last known package.
        val events = try { usm.queryEvents(now - 60_000L, now + 1L) } catch (_: Exception) { null } ?: return lastForegroundPkg
        // Events arrive in time order, so the last ACTIVITY_RESUMED wins. With none in the window,
        // the previous package is kept.
        var pkg = lastForegroundPkg
        val event = UsageEvents.Event()
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) pkg = event.packageName
        }
        return pkg
    }

    /** Called by the accessibility service after it left a blocked website. */
    fun onBlockedWebsite(packageName: String, domain: String, rawUrl: String) {
        Log.i("FocusBlockService", "Blocked website $rawUrl")
        // Posted so the notification work runs on the main looper, whatever thread reports the
        // website.
        handler.post(FetchTask(this, packageName, domain, FetchTask.FOCUS_BLOCK))
    }

    private fun notifyBlocked(text: String) {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(BLOCK_NOTIFICATION_ID, NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_qs_focus)
            .setContentTitle(if (isUltraFocusActive) "Ultra Focus" else "Focus session")
            .setContentText(text)
            .setAutoCancel(true)
            .build())
    }

    /** Covers the screen while a blocked app is in front, where drawing over other apps is allowed. */
    private fun showOverlay() {
        // Only one cover exists at a time. Below Android O, or without draw-over-apps permission,
        // no cover is shown and only the relaunch and notification act.
        if (blockOverlay != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !Settings.canDrawOverlays(this)) return
        val view = TextView(this).apply {
            text = "Blocked during your focus session"
            gravity = Gravity.CENTER
            setBackgroundColor(0xF0101010.toInt())
            setTextColor(Color.WHITE)
        }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.OPAQUE)
        ForegroundCompat.applyShortEdgeCutout(params)
        try {
            (getSystemService(WINDOW_SERVICE) as WindowManager).addView(view, params)
            // Kept only once addView succeeds, so removeOverlay never removes a view that was
            // never added.
            blockOverlay = view
        } catch (_: Exception) {}
    }

    private fun removeOverlay() {
        val view = blockOverlay ?: return
        // Cleared before removeView, so a failing removal can't leave a stale reference that would
        // block the next showOverlay.
        blockOverlay = null
        try { (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(view) } catch (_: Exception) {}
    }

    /**
     * Shows at least 1 min left, rounded up the same way as tickRemaining. Tapping the
     * notification opens MainActivity.
     */
    private fun buildNotification() = NotificationCompat.Builder(this, ensureChannel())
        .setSmallIcon(R.drawable.ic_qs_focus)
        .setContentTitle(if (isUltraFocusActive) "Ultra Focus is on" else "Focus session running")
        .setContentText("${((stateRemainingMs + 59_999L) / 60_000L).coerceAtLeast(1L)} min left")
        .setOngoing(true)
        .setContentIntent(PendingIntent.getActivity(this, NOTIFICATION_ID, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        .build()

    private fun ensureChannel(): String {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O. The channel is created only when it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Focus session", NotificationManager.IMPORTANCE_LOW))
        }
        return CHANNEL_ID
    }

    override fun onDestroy() {
        // Stops polling and removes the overlay even when the system destroys the service without
        // endSession. The statics and prefs stay as they were.
        running = false
        handler.removeCallbacks(ticker)
        removeOverlay()
        if (activeServiceInstance === this) activeServiceInstance = null
        super.onDestroy()
    }
}
