package com.evtedor.studytube

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.focus.FocusUtils

/**
 * Keeps a foreground "uninstall protection" service while ultra focus lasts, so the app process stays
 * alive and the accessibility service can pull the user back from the uninstall screens.
 */
class UninstallGuardService : Service() {
    companion object {
        const val CHANNEL_ID = "studytube_uninstall_guard"
        const val NOTIFICATION_ID = 77430

        @Volatile @JvmField var isGuardActive = false

        /** True while ultra focus (or a strict lecture, which sets it too) is on and its end lies ahead. */
        private fun shouldGuard(context: Context) = FocusUtils.isUltraFocusSessionActive(context.applicationContext as ContextWrapper)

        /** Engages the guard while ultra focus lasts and releases it afterwards. */
        @JvmStatic
        fun refreshGuard(context: Context) {
            val intent = Intent(context, UninstallGuardService::class.java)
            if (shouldGuard(context)) {
                ForegroundCompat.startFgs(context, intent)
            } else if (isGuardActive) {
                try { context.stopService(intent) } catch (_: Exception) {}
                isGuardActive = false
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!shouldGuard(this)) {
            isGuardActive = false
            stopSelf()
            return START_NOT_STICKY
        }
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Uninstall protection", NotificationManager.IMPORTANCE_MIN))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_qs_focus)
            .setContentTitle("Uninstall protection is on")
            .setContentText("StudyTube stays in place until Ultra Focus ends")
            .setOngoing(true)
            .build()
        isGuardActive = ForegroundCompat.promote(this, NOTIFICATION_ID, notification, ForegroundCompat.TYPE_SPECIAL_USE)
        if (!isGuardActive) stopSelf()
        return START_STICKY
    }

    override fun onDestroy() {
        isGuardActive = false
        super.onDestroy()
    }
}
