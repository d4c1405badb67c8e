/*
 * Handles two kinds of study-planner broadcasts. The reschedule action, boot, time and time-zone
 * changes and package replacement read the alarm list saved as JSON in shared preferences,
 * register each entry whose time is still ahead with StudyPlannerAlarms, and save the list pruned
 * to those entries. The fire action clears that alarm, remembers its payload, wakes the device,
 * starts the ring service, makes sure a high-importance alarm channel exists, posts an ongoing
 * full-screen notification and then tries several ways in turn to open the app.
 */
package com.evtedor.studytube

import platform.PlatformCompat
import planner.StudyPlannerAlarms
import androidx.core.app.NotificationCompat
import com.dexterous.flutterlocalnotifications.LocalNotificationsHelper

import android.app.ActivityOptions
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.PowerManager

import org.json.JSONArray
import org.json.JSONObject

class StudyPlannerAlarmReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent?) {
    when (intent?.action) {
      "com.evtedor.studytube.STUDY_PLANNER_ALARM_RESCHEDULE",
      Intent.ACTION_BOOT_COMPLETED,
      Intent.ACTION_TIMEZONE_CHANGED,
      Intent.ACTION_TIME_CHANGED,
      Intent.ACTION_MY_PACKAGE_REPLACED -> {
        val prefs: SharedPreferences =
            context.getSharedPreferences("study_planner_alarms", Context.MODE_PRIVATE)
        // Each stored entry needs a long triggerAt and string id and payload, while title and body
        // fall back to the default strings. A missing key or bad JSON throws into the catch below,
        // which skips the write-back, so the stored list stays as it was while entries already
        // handled remain scheduled.
        val raw = prefs.getString("alarms_json", "[]") ?: "[]"
        val now = System.currentTimeMillis()
        try {
          val arr = JSONArray(raw)
          val newArr = JSONArray()
          for (i in 0 until arr.length()) {
            val obj: JSONObject = arr.getJSONObject(i)
            val triggerAt = obj.getLong("triggerAt")
            // Only strictly future times survive: with now at 1000, an entry at 900 or 1000 is
            // dropped and one at 1500 is kept and scheduled again.
            if (triggerAt > now) {
              newArr.put(obj)
              StudyPlannerAlarms.scheduleAlarm(
                  context,
                  obj.getString("id"),
                  triggerAt,
                  obj.optString("title", "It’s time to study"),
                  obj.optString("body", "Open StudyTube to start"),
                  obj.getString("payload"))
            }
          }
          prefs.edit().putString("alarms_json", newArr.toString()).apply()
        } catch (_: Exception) {
        }
      }
      "com.evtedor.studytube.STUDY_PLANNER_ALARM_FIRE" -> {
        // Without an id or a payload the receiver returns before ringing anything; a missing title
        // or body gets the same defaults as rescheduling.
        val id = intent?.getStringExtra("spa_id") ?: return
        val title = intent.getStringExtra("spa_title") ?: "It’s time to study"
        val body = intent.getStringExtra("spa_body") ?: "Open StudyTube to start"
        val payload = intent.getStringExtra("spa_payload") ?: return
        StudyPlannerAlarms.clearAlarm(context, id)
        StudyPlannerAlarms.rememberPayload(context, payload)

        try {
          val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
          // The lock is never released here; the 30 000 ms timeout frees it after 30 seconds, and
          // any failure is ignored so the alarm still rings.
          pm.newWakeLock(
              PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP or
                  PowerManager.ON_AFTER_RELEASE,
              "studytube:study_planner_alarm"
          ).acquire(30_000)
        } catch (_: Exception) {
        }

        StudyPlannerAlarmRingService.startRing(context, title, body, payload)
        MainActivity.dispatchPayload(payload)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
          val current = manager.getNotificationChannel("studytube_study_planner_alarm_lock_v3")
          // Recreate the channel if it is missing or was downgraded below high importance
          if (current == null || current.importance < NotificationManager.IMPORTANCE_HIGH) {
            // Android does not let an app raise an existing channel's importance, so a downgraded
            // channel is deleted and created again under the same id.
            if (current != null) {
              manager.deleteNotificationChannel("studytube_study_planner_alarm_lock_v3")
            }
            LocalNotificationsHelper.beforeChannelRebuild()
            val importantChannel = PlatformCompat.createLockAlarmChannel()
            importantChannel.setBypassDnd(true)
            importantChannel.enableVibration(true)
            importantChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            importantChannel.enableLights(true)
            importantChannel.lightColor = Color.RED
            importantChannel.setSound(
                Uri.parse("android.resource://" + context.packageName + "/" + R.raw.alarm),
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            manager.createNotificationChannel(importantChannel)
          }
        }

        val fullScreenIntent = StudyPlannerAlarms.buildPendingIntent(context, 2, payload)
        val contentIntent = StudyPlannerAlarms.buildPendingIntent(context, 3, payload)

        // The notification is ongoing and not auto-cancelled, so only code or the 180 000 ms
        // timeout, three minutes, removes it; its own sound is set to none. Id 78101 matches
        // StudyPlannerAlarmActivity.alarmId.
        val notification: Notification =
            NotificationCompat.Builder(context, "studytube_study_planner_alarm_lock_v3")
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(false)
                .setOngoing(true)
                .setFullScreenIntent(fullScreenIntent, true)
                .setContentIntent(contentIntent)
                .setSound(null)
                .setTimeoutAfter(180_000)
                .build()

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(78101, notification)

        // From Android 14, a sender must opt in before a PendingIntent it sends may start an
        // activity from the background; older platforms get no options.
        val activityOptions =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
              ActivityOptions.makeBasic().apply {
                setPendingIntentBackgroundActivityStartMode(
                  ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED,
                )
              }
            } else {
              null
            }
        val launchExtras = activityOptions?.toBundle()

        val launchPending = StudyPlannerAlarms.buildPendingIntent(context, 4, payload)
        // Launch attempts fall through in order: send the launch intent, then start the open
        // intent directly with the same options, then send the fallback intent; a failure of the
        // last is ignored.
        try {
          if (activityOptions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            launchPending.send(
              context,
              0,
              null,
              null,
              null,
              null,
              launchExtras,
            )
          } else {
            launchPending.send()
          }
        } catch (_: Exception) {
          try {
            context.startActivity(
              StudyPlannerAlarms.buildOpenIntent(context, payload),
              launchExtras,
            )
          } catch (_: Exception) {
            try {
              StudyPlannerAlarms.buildFallbackPendingIntent(context, payload).send()
            } catch (_: Exception) {
            }
          }
        }
      }
    }
  }
}
