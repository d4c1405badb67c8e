package com.evtedor.studytube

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
}

/** Makes the local time of day [h]:[m]:[s] by choosing the default time zone (the wall clock stays real). */
fun setLocalTime(h: Int, m: Int, s: Int = 0) {
    val day = 86_400_000L
    val target = ((h * 60L + m) * 60L + s) * 1000L
    val offset = Math.floorMod(target - System.currentTimeMillis() % day + day / 2, day) - day / 2
    TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "test"))
}
