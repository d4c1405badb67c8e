package com.evtedor.studytube

import android.content.Context
import android.media.AudioManager
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

/** One test a job, through MainActivity's channels, the receivers and services, as the launcher plays them. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private val zone = TimeZone.getDefault()
    private val lines = ArrayList<String>()
    private lateinit var host: Host

    @Before fun start() { resetAppStatics(); host = Host { lines.add(it) } }
    @After fun end() = TimeZone.setDefault(zone)

    private fun run(cmd: String): List<String> { lines.clear(); host.command(cmd); return ArrayList(lines) }
    private fun focus(method: String, args: String = "null") =
        run("""{"channel":"${MainActivity.FOCUS_CHANNEL}","method":"$method","args":$args}""")
    private fun media(method: String, args: String = "null") =
        run("""{"channel":"${MainActivity.MEDIA_CHANNEL}","method":"$method","args":$args}""")
    private fun List<String>.has(vararg parts: String) = any { l -> parts.all { l.contains(it) } }
    private fun prefs(name: String) = host.app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test fun studyAlarmsArmRingNotifyAndOpenTheApp() {
        assertTrue(focus("scheduleStudyAlarm", """{"id":"a1","triggerAt":"now+60000","title":"Physics","body":"Ch 3","payload":"p1"}""").has("\"alarm\"", "\"a1\""))
        assertTrue(focus("scheduleStudyAlarm", """{"id":"a2","triggerAt":"now+120000","title":"Maths","body":"Ex 4","payload":"p2"}""").has("\"a2\""))
        assertTrue(focus("cancelStudyAlarm", """{"id":"a2"}""").has("\"a2\"", "disarmed"))
        assertEquals(1, JSONArray(prefs("study_planner_alarms").getString("alarms_json", "[]")).length())
        val fired = run("""{"fire":"alarm"}""")
        assertTrue(fired.has("\"notification\":78101", "studytube_study_planner_alarm_lock_v3", "Physics", "Ch 3"))
        assertTrue(fired.has("\"dart\":\"onStudyPlannerAlarm\"", "\"args\":\"p1\""))
        assertTrue(fired.has("\"service\":\"StudyPlannerAlarmRingService\""))
        assertTrue(fired.has("\"activity\":\".StudyPlannerAlarmActivity\""))
        assertEquals("[]", prefs("study_planner_alarms").getString("alarms_json", null))
        // Dart arms the next alarm; then the user opens the ringing one from its notification: its payload, and the ringing stops.
        focus("scheduleStudyAlarm", """{"id":"a3","triggerAt":"now+86400000","title":"Physics","body":"Ch 4","payload":"p3"}""")
        val tapped = run("""{"tap":78101}""")
        assertTrue(tapped.has("\"spa_payload\":\"p1\"") && tapped.has("\"serviceStopped\":\"StudyPlannerAlarmRingService\""))
    }

    @Test fun focusScheduleStartsASessionThatBlocksChosenApps() {
        setLocalTime(6, 0)
        val saved = focus("saveSchedules", """{"json":"[{\"id\":\"m\",\"name\":\"Morning\",\"startMinuteOfDay\":420,\"durationMinutes\":90},{\"id\":\"n\",\"name\":\"Night\",\"startMinuteOfDay\":1380,\"durationMinutes\":120}]","packages":["com.example.game"]}""")
        // Armed for the next 07:00 (in 1 h) and 23:00 (in 17 h).
        val at = saved.filter { it.contains("\"alarm\"") }.map { org.json.JSONObject(it) }.associate { it.getString("id") to it.getLong("at") - System.currentTimeMillis() }
        assertEquals(3_600_000.0, at.getValue("m").toDouble(), 5_000.0)
        assertEquals(17 * 3_600_000.0, at.getValue("n").toDouble(), 5_000.0)
        val fired = run("""{"fire":"alarm"}""")
        assertTrue(fired.has("\"service\":\"FocusBlockService\"", "FOCUS_START", "com.example.game"))
        assertTrue(fired.has("\"notification\":77422", "Focus starting: Morning"))
        assertTrue(fired.has("\"activity\":\".MainActivity\"", "\"pending_focus_launch\":true", "\"focus_schedule_id\":\"m\""))
        assertTrue(fired.has("\"alarm\"", "\"id\":\"m\""))
        assertTrue(focus("getPendingAlarmInfo").has("\"durationSecs\":5400", "\"id\":\"m\""))
        assertTrue(focus("getSessionState").has("\"running\":true", "\"totalMs\":5400000"))
        run("""{"event":"foreground","package":"com.example.game"}""")
        assertTrue(run("""{"idle":300}""").has("App blocked: Game"))
        run("""{"event":"foreground","package":"com.example.chat"}""")
        assertFalse(run("""{"idle":300}""").has("App blocked"))
        assertTrue(run("""{"idle":5400000}""").has("\"serviceStopped\":\"FocusBlockService\""))
        assertTrue(focus("getSessionState").has("\"reply\":[null]"))
    }

    @Test fun ultraFocusHoldsTheUser() {
        val started = focus("startUltraFocus", """{"endsAtMs":"now+300000"}""")
        assertTrue(started.has("\"service\":\"FocusBlockService\"", "ULTRA_FOCUS_START"))
        assertTrue(started.has("\"service\":\"UninstallGuardService\""))
        assertTrue(FocusBlockService.isUltraFocusActive && MainActivity.isUltraFocusActive)
        assertTrue(prefs("focus_block_session").getBoolean("ultra_focus_active", false))
        assertTrue(run("""{"event":"accessibility","package":"com.android.systemui","class":"GlobalActionsDialog","text":"Power off"}""").has("BACK"))
        // A system UI text with "pin" inside a word is no screen-pinning dialog; "Pin this app?" is.
        FocusAccessibilityService.lastPinTime = 0
        run("""{"event":"accessibility","package":"com.android.systemui","class":"android.widget.FrameLayout","text":"Shopping list"}""")
        assertEquals(0L, FocusAccessibilityService.lastPinTime)
        run("""{"event":"accessibility","package":"com.android.systemui","class":"android.widget.FrameLayout","text":"Pin this app?"}""")
        assertTrue(FocusAccessibilityService.lastPinTime > 0)
        assertTrue(run("""{"event":"accessibility","package":"com.example.game"}""").has("\"activity\":\".MainActivity\"", "restore_ultra_focus"))
        assertFalse(run("""{"event":"accessibility","package":"com.example.chat"}""").has("\"activity\""))
        run("""{"event":"leave"}""")
        assertTrue(run("""{"broadcast":"android.intent.action.CLOSE_SYSTEM_DIALOGS","extras":{"reason":"homekey"}}""").isEmpty())
        assertTrue(run("""{"idle":1000}""").has("\"activity\":\".MainActivity\""))
        // A one-minute timed session started meanwhile doesn't end ultra focus with it.
        focus("startFocusSession", """{"durationMs":60000,"packages":[]}""")
        run("""{"idle":120000}""")
        assertTrue(FocusBlockService.isUltraFocusActive && prefs("focus_block_session").getBoolean("ultra_focus_active", false))
    }

    @Test fun blockedWebsiteIsLeftDuringASession() {
        focus("startFocusSession", """{"durationMs":600000,"packages":[],"websites":["https://www.example.com/"]}""")
        val blocked = run("""{"event":"accessibility","package":"com.android.chrome","url":"example.com/page"}""")
        assertTrue(blocked.has("BACK") && blocked.has("Website blocked: example.com"))
        assertFalse(run("""{"event":"accessibility","package":"com.android.chrome","url":"wikipedia.org"}""").has("BACK"))
        // The user still typing the first letters of an address is left alone.
        assertFalse(run("""{"event":"accessibility","package":"com.android.chrome","url":"exam"}""").has("BACK"))
    }

    @Test fun mediaNotificationFollowsDartAndReportsControls() {
        assertTrue(media("start", """{"title":"Lecture 1","artist":"Prof","durationMs":60000,"positionMs":0,"isPlaying":true,"thumbnailUrl":"http://127.0.0.1:9/none.jpg"}""")
            .has("\"notification\":4201", "studytube_media_playback", "Lecture 1"))
        assertTrue(media("update", """{"title":"Lecture 2","positionMs":30000}""").has("\"notification\":4201", "Lecture 2", "\"sub\":\"0:30"))
        fun tap(a: String) = run("""{"service":"MediaPlaybackService","action":"com.evtedor.studytube.media.$a"}""")
        assertTrue(tap("PAUSE").has("onMediaAction", "\"action\":\"pause\""))
        assertTrue(tap("PLAY").has("onMediaAction", "\"action\":\"play\""))
        // Another app takes the audio focus for good: playback pauses, and the next PLAY asks for focus again.
        val audio = shadowOf(host.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        val lost = audio.lastAudioFocusRequest
        lost.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertTrue(tap("PLAY").has("\"action\":\"play\"") && audio.lastAudioFocusRequest !== lost)
        assertTrue(tap("SEEK_FORWARD").has("\"action\":\"seekBy\"", "\"deltaMs\":10000"))
        assertTrue(tap("SEEK_BACK").has("\"action\":\"seekBy\"", "\"deltaMs\":-10000"))
        val stopped = tap("STOP")
        assertTrue(stopped.has("\"action\":\"stop\"") && stopped.has("\"notificationRemoved\":4201"))
    }
}
