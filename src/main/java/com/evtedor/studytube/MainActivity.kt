/*
 * Starts the Flutter UI and answers its focus and media calls, turning them into intents for
 * FocusBlockService and MediaPlaybackService or into study-alarm scheduling. Both onCreate and
 * onNewIntent pass launch intents to handleLaunchIntent, so a second launch into the running
 * activity is handled the same way. The companion keeps the channels and the ultra-focus flag that
 * other classes read. isActivityResumed and pendingBringToFrontRunnable coordinate with the
 * bring-to-front task queued while ultra focus is on.
 */
package com.evtedor.studytube

import app.bridge.FlutterBridgePlugin
import android.app.NotificationManager
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import app.bridge2.CallbackTask
import app.focus.CrashHandler
import app.focus.DispatchTask
import app.focus.FocusUtils
import app.focus.HomeKeyReceiver
import app.focus.MediaActions
import app.focus2.FocusAppUtils
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.Executors
import planner.StudyPlannerAlarms

/**
 * The activity Android starts. It hosts the Flutter engine and opens two method channels: focus
 * (apps, schedules, sessions, ultra focus, study alarms) and media (the playback notification).
 * Native to Dart: "onStudyPlannerAlarm" (focus channel) and "onMediaAction" (media channel).
 */
class MainActivity : FlutterActivity() {
    companion object {
        const val FOCUS_CHANNEL = "com.evtedor.studytube/focus"
        const val MEDIA_CHANNEL = "com.evtedor.studytube/media"

        /**
         * Written here, by FocusBlockService and on launch intents. MainActivityTask reads it to
         * decide whether to bring the activity back.
         */
        @Volatile @JvmField var isUltraFocusActive = false
        /**
         * Both are replaced on every configureFlutterEngine, so they point at the current engine's
         * messenger. Both are null until the first engine is set up.
         */
        @JvmField var mediaMethodChannel: MethodChannel? = null
        @JvmField var focusMethodChannel: MethodChannel? = null

        /**
         * A single thread, so app-list requests run one after another, off the main thread.
         */
        private val background = Executors.newSingleThreadExecutor()

        /** Tells Dart about a study alarm (retried while the engine comes up). */
        @JvmStatic
        fun dispatchPayload(payload: String) = MediaActions.postWithRetries(payload)

        /** Lists launchable apps other than this one ({packageName, name}, by name); run off the main thread. */
        @JvmStatic
        fun listInstalledAppsAsync(activity: MainActivity, result: MethodChannel.Result) {
            // Both outcomes are posted to the main handler, because a MethodChannel.Result has to
            // be answered on the main thread.
            try {
                val pm = activity.packageManager
                val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                // Two launcher activities of one package give one entry, named by the first.
                // Sorting ignores case, so "apple" comes before "Banana".
                val apps = pm.queryIntentActivities(launcher, 0)
                    .map { it.activityInfo.packageName to it.loadLabel(pm).toString() }
                    .filter { it.first != activity.packageName }
                    .distinctBy { it.first }
                    .sortedBy { it.second.lowercase() }
                    .map { hashMapOf("packageName" to it.first, "name" to it.second) }
                activity.ultraFocusMainHandler.post(CallbackTask(28, result, apps))
            } catch (e: Exception) {
                activity.ultraFocusMainHandler.post(CallbackTask(29, result, e))
            }
        }

        /**
         * Answer helpers for the posted tasks: a success carrying the list, or the error code
         * list_apps_failed with the exception's message.
         */
        @JvmStatic
        fun replyWithList(result: MethodChannel.Result, list: List<*>?) = result.success(list)

        @JvmStatic
        fun replyWithError(result: MethodChannel.Result, e: Exception) = result.error("list_apps_failed", e.message, null)
    }

    /**
     * Follows onResume and onPause. MainActivityTask skips its relaunch while this is true.
     */
    @Volatile var isActivityResumed = false
    /**
     * The queued bring-to-front task, kept so it can be removed when the activity resumes or is
     * destroyed.
     */
    var pendingBringToFrontRunnable: Runnable? = null
    val ultraFocusMainHandler = Handler(Looper.getMainLooper())
    private var homeKeyReceiver: HomeKeyReceiver? = null

    fun isScreenInteractive(): Boolean = (getSystemService(POWER_SERVICE) as PowerManager).isInteractive

    fun cancelPendingBringToFront() {
        // Removing by identity cancels only this posted task; other work on ultraFocusMainHandler
        // stays queued.
        pendingBringToFrontRunnable?.let { ultraFocusMainHandler.removeCallbacks(it) }
        pendingBringToFrontRunnable = null
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(FlutterBridgePlugin())
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // The method references bind this activity instance, so calls go to the activity that
        // configured the engine.
        focusMethodChannel = MethodChannel(messenger, FOCUS_CHANNEL).also { it.setMethodCallHandler(::onFocusCall) }
        mediaMethodChannel = MethodChannel(messenger, MEDIA_CHANNEL).also { it.setMethodCallHandler(::onMediaCall) }
        // Notification button presses from MediaPlaybackService are routed through
        // MediaActions.sendMediaAction.
        MediaPlaybackService.actionHandler = MediaActions::sendMediaAction
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Wraps the existing default handler. The type check keeps a recreated activity from
        // wrapping its own CrashHandler again.
        if (previous !is CrashHandler) Thread.setDefaultUncaughtExceptionHandler(CrashHandler(previous, 0))
        super.onCreate(savedInstanceState)
        // A fresh process starts with the flag false, so it is recovered from the stored session;
        // a true value is kept.
        if (!isUltraFocusActive) isUltraFocusActive = FocusUtils.isUltraFocusSessionActive(this)
        // The receiver holds this activity and is unregistered in onDestroy.
        homeKeyReceiver = HomeKeyReceiver(this).also {
            val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(it, filter, RECEIVER_EXPORTED) else registerReceiver(it, filter)
        }
        // Launch extras are handled before the stored alarm payload is checked below.
        handleLaunchIntent(intent)
        // An alarm that rang while the app was away is handed over once.
        StudyPlannerAlarms.takePayload(this)?.let { if (intent?.hasExtra("spa_payload") != true) dispatchPayload(it) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see this newer intent, not the one that created
        // the activity.
        setIntent(intent)
        handleLaunchIntent(intent)
    }

    /**
     * Acts on the extras that the focus, boot and planner code put on the intents that open the app. The
     * restored or pending focus session is already running or stored; Dart reads it with getSessionState
     * and getPendingAlarmInfo.
     */
    private fun handleLaunchIntent(intent: Intent?) {
        intent ?: return
        // Either restore extra recomputes the flag: it is on if a stored ultra session is active
        // or the intent carries remaining time.
        if (intent.getBooleanExtra("restore_ultra_focus", false) || intent.getBooleanExtra("restore_force_lecture", false)) {
            isUltraFocusActive = FocusUtils.isUltraFocusSessionActive(this) || intent.getLongExtra("remaining_ms", 0L) > 0L
        }
        intent.getStringExtra("spa_payload")?.takeIf { it.isNotEmpty() }?.let {
            // The user opened the alarm from its notification: stop ringing. Either way Dart gets the payload.
            if (intent.getBooleanExtra("spa_stop_ring", false)) {
                StudyPlannerAlarmRingService.stopRing(this)
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(StudyPlannerAlarmActivity.alarmId)
            }
            // Takes the stored copy as well, so a later onCreate can't deliver this payload a
            // second time.
            StudyPlannerAlarms.takePayload(this)
            dispatchPayload(it)
        }
    }

    override fun onResume() {
        super.onResume()
        isActivityResumed = true
        // Once the activity is in front, a queued bring-to-front is no longer needed.
        cancelPendingBringToFront()
    }

    override fun onPause() {
        isActivityResumed = false
        super.onPause()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        // Copies the multi-window state into FocusBlockService's static on each change.
        FocusBlockService.studyTubeMultiWindow = isInMultiWindowMode
    }

    override fun onDestroy() {
        // An unregister failure is ignored, so teardown continues.
        homeKeyReceiver?.let { try { unregisterReceiver(it) } catch (_: Exception) {} }
        homeKeyReceiver = null
        // Drops a queued bring-to-front so it can't start the activity after it has been
        // destroyed.
        cancelPendingBringToFront()
        super.onDestroy()
    }

    private fun focusIntent(action: String) = Intent(this, FocusBlockService::class.java).setAction(action)

    /**
     * Any exception from a branch becomes the focus_error reply, so Dart always gets an answer.
     * getInstalledApps replies later, from the background task.
     */
    private fun onFocusCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {
                "getInstalledApps" -> background.execute(DispatchTask(0, this, result))
                "saveSchedules" -> {
                    // Missing arguments fall back to an empty JSON list and no packages.
                    FocusAppUtils.saveSchedules(this, call.argument<String>("json") ?: "[]", call.argument<List<String>>("packages") ?: emptyList())
                    result.success(true)
                }
                "getPendingAlarmInfo" -> result.success(FocusAppUtils.getPendingAlarmInfo(this))
                "getSessionState" -> result.success(FocusUtils.getSessionState(this))
                "startFocusSession" -> {
                    // Dart integers may arrive as Integer or Long, so the value is read as Number
                    // before toLong.
                    val ms = (call.argument<Number>("durationMs") ?: 0).toLong()
                    // With durationMs 0 the service still starts, ends itself at once through
                    // endSession, and Dart gets false.
                    ForegroundCompat.startFgs(this, focusIntent(FocusBlockService.ACTION_START)
                        .putStringArrayListExtra("blocked_packages", ArrayList(call.argument<List<String>>("packages") ?: emptyList()))
                        .putStringArrayListExtra("blocked_websites", ArrayList(call.argument<List<String>>("websites") ?: emptyList()))
                        .putExtra("remaining_ms", ms).putExtra("total_ms", ms))
                    result.success(ms > 0)
                }
                "startUltraFocus" -> {
                    // endsAtMs is absolute wall-clock time. An end 30 minutes ahead gives ms =
                    // 1_800_000.
                    val endsAt = (call.argument<Number>("endsAtMs") ?: 0).toLong()
                    val ms = endsAt - System.currentTimeMillis()
                    // A past or missing end starts nothing and replies false.
                    if (ms > 0) {
                        // Both flags are set before the service starts, so this activity and the
                        // service read ultra focus as on right away.
                        isUltraFocusActive = true
                        FocusBlockService.isUltraFocusActive = true
                        // No package list is sent, so the service falls back to its stored list.
                        ForegroundCompat.startFgs(this, focusIntent(FocusBlockService.ACTION_ULTRA_START)
                            .putExtra("ultra_ends_at_ms", endsAt).putExtra("remaining_ms", ms).putExtra("total_ms", ms)
                            .putExtra("force_lecture", call.argument<Boolean>("forceLecture") ?: false)
                            .putStringArrayListExtra("blocked_websites", ArrayList(call.argument<List<String>>("websites") ?: emptyList())))
                    }
                    result.success(ms > 0)
                }
                "stopFocusSession" -> {
                    // Sent as a foreground start; endSession answers it by promoting before it
                    // stops, even when no session runs.
                    ForegroundCompat.startFgs(this, focusIntent(FocusBlockService.ACTION_EXPIRE))
                    result.success(true)
                }
                "scheduleStudyAlarm" -> {
                    // id and triggerAt are required. A missing one throws and becomes a
                    // focus_error reply.
                    StudyPlannerAlarms.scheduleAlarm(this, call.argument<String>("id")!!, (call.argument<Number>("triggerAt")!!).toLong(),
                        call.argument<String>("title") ?: "It’s time to study", call.argument<String>("body") ?: "Open StudyTube to start",
                        call.argument<String>("payload") ?: "")
                    result.success(true)
                }
                "cancelStudyAlarm" -> {
                    StudyPlannerAlarms.clearAlarm(this, call.argument<String>("id")!!)
                    result.success(true)
                }
                else -> result.notImplemented()
            }
        } catch (e: Exception) {
            result.error("focus_error", e.message, null)
        }
    }

    private fun onMediaCall(call: MethodCall, result: MethodChannel.Result) {
        // The same explicit intent serves start, update and stop; stop needs no extras.
        val service = Intent(this, MediaPlaybackService::class.java)
        try {
            when (call.method) {
                "start", "update" -> {
                    service.action = if (call.method == "start") MediaPlaybackService.ACTION_START else MediaPlaybackService.ACTION_UPDATE
                    // Only arguments present in the call become extras; absent ones are not sent.
                    call.argument<String>("title")?.let { service.putExtra(MediaPlaybackService.EXTRA_TITLE, it) }
                    call.argument<String>("artist")?.let { service.putExtra(MediaPlaybackService.EXTRA_ARTIST, it) }
                    call.argument<String>("thumbnailUrl")?.let { service.putExtra(MediaPlaybackService.EXTRA_THUMBNAIL, it) }
                    call.argument<Number>("durationMs")?.let { service.putExtra(MediaPlaybackService.EXTRA_DURATION_MS, it.toLong()) }
                    call.argument<Number>("positionMs")?.let { service.putExtra(MediaPlaybackService.EXTRA_POSITION_MS, it.toLong()) }
                    call.argument<Boolean>("isPlaying")?.let { service.putExtra(MediaPlaybackService.EXTRA_IS_PLAYING, it) }
                    ForegroundCompat.startFgs(this, service)
                }
                "stop" -> stopService(service)
                else -> return result.notImplemented()
            }
            // Reached only by start, update and stop. Unknown methods have already returned
            // notImplemented.
            result.success(true)
        } catch (e: Exception) {
            result.error("media_error", e.message, null)
        }
    }
}
