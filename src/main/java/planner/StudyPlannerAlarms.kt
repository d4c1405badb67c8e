package planner

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.evtedor.studytube.MainActivity
import com.evtedor.studytube.StudyPlannerAlarmActivity
import com.evtedor.studytube.StudyPlannerAlarmReceiver
import org.json.JSONArray
import org.json.JSONObject

/**
 * Study-planner alarms: kept as a JSON list in prefs study_planner_alarms/alarms_json (id, triggerAt,
 * title, body, payload) and armed as alarm clocks that broadcast STUDY_PLANNER_ALARM_FIRE.
 */
object StudyPlannerAlarms {
    const val ACTION_FIRE = "com.evtedor.studytube.STUDY_PLANNER_ALARM_FIRE"
    private const val PREFS = "study_planner_alarms"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun stored(context: Context): JSONArray =
        try { JSONArray(prefs(context).getString("alarms_json", "[]") ?: "[]") } catch (_: Exception) { JSONArray() }

    /** Stored alarms except the one with [id]. */
    private fun without(context: Context, id: String): JSONArray {
        val arr = stored(context)
        val out = JSONArray()
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i) ?: continue
            if (obj.optString("id") != id) out.put(obj)
        }
        return out
    }

    /** The payload of the last alarm that rang, until the app takes it with [takePayload]. */
    @JvmStatic
    fun rememberPayload(context: Context, payload: String) {
        prefs(context).edit().putString("last_payload", payload).apply()
    }

    @JvmStatic
    fun takePayload(context: Context): String? {
        val p = prefs(context).getString("last_payload", null) ?: return null
        prefs(context).edit().remove("last_payload").apply()
        return p
    }

    @JvmStatic
    fun buildOpenIntent(context: Context, payload: String): Intent =
        Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("spa_payload", payload)
        }

    private fun fireIntent(context: Context, id: String, title: String, body: String, payload: String): PendingIntent {
        val intent = Intent(context, StudyPlannerAlarmReceiver::class.java).apply {
            action = ACTION_FIRE
            putExtra("spa_id", id)
            putExtra("spa_title", title)
            putExtra("spa_body", body)
            putExtra("spa_payload", payload)
        }
        return PendingIntent.getBroadcast(context, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /** Stores the alarm (replacing one with the same id) and arms it; a refused exact alarm falls back to inexact. */
    @JvmStatic
    fun scheduleAlarm(context: Context, id: String, triggerAt: Long, title: String, body: String, payload: String) {
        val arr = without(context, id).put(
            JSONObject().put("id", id).put("triggerAt", triggerAt).put("title", title).put("body", body).put("payload", payload))
        prefs(context).edit().putString("alarms_json", arr.toString()).apply()
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val fire = fireIntent(context, id, title, body, payload)
        // The alarm's own show intent: sharing the tap intent (3) would give a ringing alarm's
        // notification this alarm's payload.
        val show = PendingIntent.getActivity(context, id.hashCode(), buildOpenIntent(context, payload),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        try {
            am.setAlarmClock(AlarmManager.AlarmClockInfo(triggerAt, show), fire)
        } catch (_: SecurityException) {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, fire)
        }
    }

    /** Drops the alarm from the stored list and disarms it (the fire intent matches by request code). */
    @JvmStatic
    fun clearAlarm(context: Context, id: String) {
        prefs(context).edit().putString("alarms_json", without(context, id).toString()).apply()
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val fire = fireIntent(context, id, "", "", "")
        am.cancel(fire)
        fire.cancel()
    }

    /**
     * 2 = full-screen intent and 4 = launch: the lock-screen StudyPlannerAlarmActivity; 3 = tap on the
     * notification: the app itself, which then stops the ringing. The kind is also the request code.
     */
    @JvmStatic
    fun buildPendingIntent(context: Context, kind: Int, payload: String): PendingIntent {
        val intent = if (kind == 3) buildOpenIntent(context, payload).putExtra("spa_stop_ring", true)
        else Intent(context, StudyPlannerAlarmActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION
            putExtra("spa_payload", payload)
        }
        return PendingIntent.getActivity(context, kind, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /** Last resort: open the app directly through a separate pending intent. */
    @JvmStatic
    fun buildFallbackPendingIntent(context: Context, payload: String): PendingIntent =
        PendingIntent.getActivity(context, 5, buildOpenIntent(context, payload), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
}
