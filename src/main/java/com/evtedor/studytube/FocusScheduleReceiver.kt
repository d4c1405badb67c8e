/*
 * Handles scheduled focus broadcasts. A fire broadcast reads the schedule extras, saves the
 * pending focus, re-arms the next occurrence, and computes how long is left in today's window. If
 * enough time is left, it starts FocusBlockService with the stored blocked packages, posts a
 * full-screen alarm notification, and tries to open the main screen. An expire broadcast is
 * forwarded to FocusBlockService. Boot, time, unlock, update and reschedule broadcasts restore any
 * active session, refresh the uninstall guard and re-arm every schedule, in that order.
 */
package com.evtedor.studytube

import androidx.core.app.NotificationCompat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import java.util.ArrayList
import java.util.Calendar

class FocusScheduleReceiver : BroadcastReceiver() {

    companion object {
        @JvmField
        val requestCode: Int = 0
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or a missing action is ignored.
        val action = intent?.action ?: return

        when (action) {
            "com.evtedor.studytube.FOCUS_SCHEDULE_FIRE" -> {
                val scheduleId = intent.getStringExtra("focus_schedule_id") ?: return
                val durationSeconds = intent.getIntExtra("focus_duration_secs", 0)
                val scheduleName = intent.getStringExtra("focus_schedule_name") ?: "Focus"
                // A non-positive duration aborts before any state is saved or any alarm is
                // re-armed.
                if (durationSeconds <= 0) return
                // Start and end are minutes since local midnight; -1 means absent.
                val startMinute = intent.getIntExtra("focus_start_minute", -1)
                val endMinute = intent.getIntExtra("focus_end_minute", -1)

                // The full scheduled length in ms, later sent as total_ms.
                val offsetMs = durationSeconds * 1000L
                app.focus2.FocusAppUtils.savePendingFocus(context, durationSeconds, scheduleId)

                if (startMinute >= 0) {
                    // Rounds down to whole minutes with a floor of 1, so 45 s becomes 1 minute.
                    val durationMins = (durationSeconds / 60).coerceAtLeast(1)
                    // Without an end, it is start plus whole minutes, wrapped at 1440; for
                    // example, start 1410 (23:30) with 3600 s gives 1470 mod 1440 = 30 (00:30).
                    val effectiveEnd = if (endMinute >= 0) endMinute
                    else ((startMinute + durationSeconds / 60).mod(1440))
                    app.focus2.FocusAppUtils.scheduleFocusAlarm(startMinute, durationMins, effectiveEnd, context, scheduleId, scheduleName)
                }

                // A missing start is treated as midnight for the window check.
                val effectiveStart = if (startMinute >= 0) startMinute else 0
                val effectiveEnd = if (endMinute >= 0) endMinute
                else ((effectiveStart + durationSeconds / 60).mod(1440))

                val now = Calendar.getInstance()
                // Local midnight today; the start and end calendars are offsets from it.
                val zeroCal = (now.clone() as Calendar).apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                val startCal = (zeroCal.clone() as Calendar).apply { add(Calendar.MINUTE, effectiveStart) }
                val endCal = (zeroCal.clone() as Calendar).apply { add(Calendar.MINUTE, effectiveEnd) }
                // The window opens 2 minutes early, so an alarm firing just before the start time
                // still counts.
                val earlyTolerance = (startCal.clone() as Calendar).apply { add(Calendar.MINUTE, -2) }
                val nowMs = now.timeInMillis

                var remainingMs = when {
                    // End at or before start means the window crosses midnight. For 23:00–01:00
                    // fired at 23:10, the end moves to tomorrow's 01:00, giving 110 min. Fired at
                    // 00:30, today's 01:00 gives 30 min.
                    effectiveEnd <= effectiveStart -> {
                        when {
                            nowMs >= earlyTolerance.timeInMillis -> {
                                endCal.add(Calendar.DAY_OF_YEAR, 1)
                                (endCal.timeInMillis - nowMs).coerceAtLeast(0L)
                            }
                            nowMs < endCal.timeInMillis ->
                                (endCal.timeInMillis - nowMs).coerceAtLeast(0L)
                            else -> 0L
                        }
                    }
                    // Same-day window: for 09:00–10:00 fired at 08:59, this gives 61 min left;
                    // fired at 10:05, it gives 0.
                    nowMs < earlyTolerance.timeInMillis -> 0L
                    nowMs >= endCal.timeInMillis -> 0L
                    else -> (endCal.timeInMillis - nowMs).coerceAtLeast(0L)
                }

                // With under 30 s left, nothing starts and no notification is posted, although the
                // pending focus was already saved and the next alarm re-armed.
                if (remainingMs < 30_000L) return

                val remainingSeconds = (remainingMs / 1000L).toInt()
                val alarmTotalMs = offsetMs
                val sharedPrefs = context.getSharedPreferences("focus_schedule_alarms", Context.MODE_PRIVATE)
                // With no stored blocked packages the service is not started, but the notification
                // and activity launch still happen.
                val blockedPackages = sharedPrefs.getStringSet("blocked_packages", emptySet())?.toList() ?: emptyList()

                if (blockedPackages.isNotEmpty()) {
                    val serviceIntent = Intent(context, FocusBlockService::class.java).apply {
                        this.action = "com.evtedor.studytube.FOCUS_START"
                        putStringArrayListExtra("blocked_packages", ArrayList(blockedPackages))
                        putExtra("remaining_ms", remainingMs)
                        putExtra("total_ms", alarmTotalMs)
                    }
                    ForegroundCompat.startFgs(context, serviceIntent)
                }

                // The channel is created only once, on Android O and later: high importance, with
                // no lights or vibration.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (nm.getNotificationChannel("studytube_focus_schedule") == null) {
                        val channel = NotificationChannel(
                            "studytube_focus_schedule",
                            "Focus schedule",
                            NotificationManager.IMPORTANCE_HIGH
                        )
                        channel.enableLights(false)
                        channel.enableVibration(false)
                        channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PRIVATE
                        nm.createNotificationChannel(channel)
                    }
                }

                // A fixed ID means each fire replaces the previous schedule notification.
                val notifId = 77422
                // Both intents carry the same schedule data and differ only in their final
                // argument; one is the full-screen target, the other the tap target.
                val openIntent = app.focus2.FocusAppUtils.createActivityPendingIntent(context, scheduleId, remainingSeconds, scheduleName, 2)
                val bodyIntent = app.focus2.FocusAppUtils.createActivityPendingIntent(context, scheduleId, remainingSeconds, scheduleName, 3)
                val notif = NotificationCompat.Builder(context, "studytube_focus_schedule")
                    .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                    .setContentTitle("Focus starting: $scheduleName")
                    .setContentText("${(remainingSeconds / 60).coerceAtLeast(1)} min session — tap to open StudyTube")
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                    .setAutoCancel(true)
                    .setContentIntent(bodyIntent)
                    .setFullScreenIntent(openIntent, true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .build()
                val fmgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                fmgr.notify(notifId, notif)

                // The direct activity start may be refused while the app is in the background; the
                // failure is ignored, leaving the notification's full-screen intent.
                try {
                    val activityIntent = app.focus2.FocusAppUtils.createMainActivityIntent(scheduleId, durationSeconds, context, scheduleName)
                    context.startActivity(activityIntent)
                } catch (_: Exception) {}
            }
            "com.evtedor.studytube.FOCUS_SESSION_EXPIRE" -> {
                // Expiry is handled entirely by FocusBlockService.
                val serviceIntent = Intent(context, FocusBlockService::class.java).apply {
                    this.action = "com.evtedor.studytube.FOCUS_EXPIRE"
                }
                ForegroundCompat.startFgs(context, serviceIntent)
            }
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_LOCKED_BOOT_COMPLETED,
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_USER_PRESENT,
            Intent.ACTION_MY_PACKAGE_REPLACED,
            "android.intent.action.QUICKBOOT_POWERON",
            "com.htc.intent.action.QUICKBOOT_POWERON",
            "com.evtedor.studytube.FOCUS_SCHEDULE_RESCHEDULE" -> {
                // True for unlock, time changes and explicit reschedules; false for boot and
                // package-replaced broadcasts. It is passed as autoResumedSession.
                val cancelAlarm = action == Intent.ACTION_USER_PRESENT ||
                    action == Intent.ACTION_TIME_CHANGED ||
                    action == Intent.ACTION_TIMEZONE_CHANGED ||
                    action == "com.evtedor.studytube.FOCUS_SCHEDULE_RESCHEDULE"
                app.focus2.FocusAppUtils.restoreActiveFocus(context, autoResumedSession = cancelAlarm)
                UninstallGuardService.refreshGuard(context)
                app.focus2.FocusAppUtils.rescheduleFocusAlarms(context)
            }
        }
    }
}
