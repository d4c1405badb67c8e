package platform

import android.app.NotificationChannel
import android.app.NotificationManager

object PlatformCompat {
    /** The study-planner alarm channel; the caller adds sound, lights and lock-screen settings. */
    @JvmStatic
    fun createLockAlarmChannel(): NotificationChannel =
        NotificationChannel("studytube_study_planner_alarm_lock_v3", "Study planner alarms", NotificationManager.IMPORTANCE_HIGH)
}
