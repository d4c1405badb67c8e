package com.evtedor.studytube

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import app.focus2.FocusAppUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

/** The rules the jobs rest on: re-arming, the focus window, restoring after boot, the seek clamp. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val zone = TimeZone.getDefault()
    private val app: Context = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService

    @Before fun clean() = resetAppStatics()
    @After fun end() = TimeZone.setDefault(zone)

    @Test fun bootRearmsFutureStudyAlarmsAndDropsPastOnes() {
        val now = System.currentTimeMillis()
        val stored = JSONArray()
            .put(JSONObject().put("id", "past").put("triggerAt", now - 1_000).put("payload", "a"))
            .put(JSONObject().put("id", "next").put("triggerAt", now + 60_000).put("payload", "b"))
        prefs("study_planner_alarms").edit().putString("alarms_json", stored.toString()).commit()
        StudyPlannerAlarmReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val left = JSONArray(prefs("study_planner_alarms").getString("alarms_json", "[]"))
        assertEquals(1, left.length())
        assertEquals("next", left.getJSONObject(0).getString("id"))
        assertEquals(listOf(now + 60_000), alarms.map { it.triggerAtTime })
    }

    @Test fun studyAlarmFireWithoutIdOrPayloadDoesNothing() {
        val fire = "com.evtedor.studytube.STUDY_PLANNER_ALARM_FIRE"
        StudyPlannerAlarmReceiver().onReceive(app, Intent(fire).putExtra("spa_payload", "p"))
        StudyPlannerAlarmReceiver().onReceive(app, Intent(fire).putExtra("spa_id", "x"))
        assertNull(started())
        assertEquals(0, shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager).size())
    }

    /** Fires schedule [start]..+[minutes] and returns the remaining_ms the session is started with (null: none). */
    private fun fire(start: Int, minutes: Int, end: Int = -1): Long? {
        prefs("focus_schedule_alarms").edit().putStringSet("blocked_packages", setOf("com.example.game")).commit()
        FocusScheduleReceiver().onReceive(app, Intent("com.evtedor.studytube.FOCUS_SCHEDULE_FIRE")
            .putExtra("focus_schedule_id", "s").putExtra("focus_duration_secs", minutes * 60)
            .putExtra("focus_start_minute", start).putExtra("focus_end_minute", end))
        return started()?.getLongExtra("remaining_ms", -1)
    }

    private fun assertMinutes(expected: Int, actual: Long?) = assertEquals(expected * 60_000.0, actual!!.toDouble(), 2_000.0)

    @Test fun focusWindowCountsFromNowWithEarlyToleranceAndMidnight() {
        setLocalTime(6, 59); assertMinutes(91, fire(420, 90))           // up to 2 min early counts
        setLocalTime(6, 57); assertNull(fire(420, 90))                   // earlier does not
        setLocalTime(7, 30); assertMinutes(60, fire(420, 90))           // late: what is left
        setLocalTime(23, 5); assertMinutes(85, fire(1380, 90))          // 23:00-00:30 before midnight
        setLocalTime(0, 10); assertMinutes(20, fire(1380, 90))          // ... and after it
        setLocalTime(8, 29, 45); assertNull(fire(420, 90))               // under 30 s left
        assertNull(fire(420, 0))                                         // no duration
        FocusScheduleReceiver().onReceive(app, Intent("com.evtedor.studytube.FOCUS_SCHEDULE_FIRE").putExtra("focus_duration_secs", 600))
        assertNull(started())                                            // no schedule id
    }

    private fun session(block: android.content.SharedPreferences.Editor.() -> Unit) =
        prefs("focus_block_session").edit().apply(block).commit()

    @Test fun restoreResumesUltraFocusStillAhead() {
        session { putBoolean("ultra_focus_active", true); putLong("ultra_focus_ends_at_ms", System.currentTimeMillis() + 600_000) }
        FocusAppUtils.restoreActiveFocus(app, false)
        val i = started()!!
        assertEquals("com.evtedor.studytube.ULTRA_FOCUS_START", i.action)
        assertEquals(600_000.0, i.getLongExtra("remaining_ms", 0).toDouble(), 2_000.0)
        assertTrue(FocusBlockService.isUltraFocusActive && MainActivity.isUltraFocusActive)
    }

    @Test fun restoreClearsUltraFocusThatEnded() {
        session { putBoolean("ultra_focus_active", true); putLong("ultra_focus_ends_at_ms", System.currentTimeMillis() - 1_000) }
        prefs("FlutterSharedPreferences").edit().putBoolean("flutter.ultra_focus_active", true)
            .putLong("flutter.ultra_focus_duration_secs", 1_800L).commit()   // Flutter keeps ints as Long
        FocusAppUtils.restoreActiveFocus(app, false)
        assertNull(started())
        assertFalse(prefs("focus_block_session").getBoolean("ultra_focus_active", true))
        assertFalse(prefs("FlutterSharedPreferences").contains("flutter.ultra_focus_active"))
    }

    @Test fun restoreResumesATimedSessionWithItsTimeLeft() {
        session { putBoolean("running", true); putLong("endsAtMs", System.currentTimeMillis() + 300_000); putLong("totalMs", 900_000) }
        FocusAppUtils.restoreActiveFocus(app, true)
        val i = started()!!
        assertEquals("com.evtedor.studytube.FOCUS_START", i.action)
        assertEquals(300_000.0, i.getLongExtra("remaining_ms", 0).toDouble(), 2_000.0)
        assertEquals(900_000L, i.getLongExtra("total_ms", 0))
    }

    @Test fun restoreRearmsAStrictLectureForTwoDays() {
        session { putBoolean("force_lecture_active", true) }
        prefs("FlutterSharedPreferences").edit().putLong("flutter.ultra_focus_duration_secs", 3_600L).commit()
        FocusAppUtils.restoreActiveFocus(app, false)
        assertEquals("com.evtedor.studytube.ULTRA_FOCUS_START", started()!!.action)
        assertEquals(172_800, prefs("focus_block_session").getInt("ultra_focus_duration_secs", 0))
    }

    @Test fun seeksAreClampedToTheKnownDuration() {
        val start = Intent(app, MediaPlaybackService::class.java).setAction(MediaPlaybackService.ACTION_START)
            .putExtra("durationMs", 60_000L).putExtra("positionMs", 55_000L)
        val ctl = Robolectric.buildService(MediaPlaybackService::class.java, start).create().startCommand(0, 1)
        val svc = ctl.get()
        svc.onStartCommand(Intent(MediaPlaybackService.ACTION_SEEK_FORWARD), 0, 2)
        assertEquals(60_000L, svc.positionMs)
        svc.positionMs = 4_000L
        svc.onStartCommand(Intent(MediaPlaybackService.ACTION_SEEK_BACK), 0, 3)
        assertEquals(0L, svc.positionMs)
    }
}
