package com.evtedor.studytube

import app.downloader.DownloaderImpl
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Before
import java.util.SimpleTimeZone
import java.util.TimeZone

/** App statics live as long as the test JVM's sandbox; each test starts from a clean slate. */
fun resetAppStatics() {
    FocusBlockService.isUltraFocusActive = false
    FocusBlockService.isSessionRunning = false
    FocusBlockService.stateRunning = false
    FocusBlockService.currentBlockedWebsites = emptySet()
    FocusBlockService.activeServiceInstance = null
    MainActivity.isUltraFocusActive = false
    FocusAccessibilityService.lastRestoreTime = 0
    UninstallGuardService.isGuardActive = false
    StudyPlannerAlarmRingService.isRinging = false
    DownloaderImpl.getInstance().cookies.clear()
}

/** Makes the local time of day [h]:[m]:[s] by choosing the default time zone (the wall clock stays real). */
fun setLocalTime(h: Int, m: Int, s: Int = 0) {
    val day = 86_400_000L
    val target = ((h * 60L + m) * 60L + s) * 1000L
    val offset = Math.floorMod(target - System.currentTimeMillis() % day + day / 2, day) - day / 2
    TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "test"))
}

/** The plug-in tests: a started host, and pigeon messages sent through the plug-in's channels. */
abstract class PigeonTest {
    protected lateinit var host: Host
    private val lines = ArrayList<String>()

    @Before fun start() { resetAppStatics(); host = Host { lines.add(it) } }

    /** The whole pigeon reply: [value] on success, [code, message, details] on error. */
    protected fun reply(api: String, vararg args: Any): JSONArray {
        lines.clear()
        host.command(JSONObject().put("pigeon", "dev.flutter.pigeon.newpipeextractor_dart.$api").put("args", JSONArray(args)).toString())
        return JSONObject(lines.single { it.startsWith("{\"reply\"") }).getJSONArray("reply")
    }
    protected fun call(api: String, vararg args: Any): Any = reply(api, *args).get(0)
    protected fun obj(api: String, vararg args: Any) = call(api, *args) as JSONObject
    protected fun JSONArray.field(name: String) = (0 until length()).map { getJSONObject(it).get(name) }
}
