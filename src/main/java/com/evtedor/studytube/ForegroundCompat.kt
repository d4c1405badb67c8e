package com.evtedor.studytube

import cutout.CutoutModeCompat
import app.focus.SystemCompat
import contentcompat.ForegroundServiceStarter

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.view.WindowManager

/**
 * Foreground service and window compat helpers across API levels.
 */
object ForegroundCompat {

    // foreground service types accepted by promote
    const val TYPE_MEDIA_PLAYBACK = 1
    /**
     * These are local codes. Only promote maps them to ServiceInfo flags, and only on API 34 and
     * above.
     */
    const val TYPE_SPECIAL_USE = 2

    /** let the window extend into the display cutout (no-op below api 28, failures ignored) */
    fun applyShortEdgeCutout(params: WindowManager.LayoutParams) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            // The ALWAYS cutout mode exists only from API 30, so API 28 and 29 fall back to
            // SHORT_EDGES.
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        else
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        try {
            CutoutModeCompat.setCutoutMode(params, mode)
        } catch (_: Throwable) {
            // If the fallback also throws, the error is swallowed and the layout params are used
            // as they are.
            try { CutoutModeCompat.fallbackCutoutMode(params) } catch (_: Throwable) {}
        }
    }

    /**
     * promote a service to foreground with the right type for the platform.
     * from api 34 the type is passed explicitly; on api 29+ media playback goes through
     * the compat helper; otherwise plain startForeground. any failure retries plain startForeground.
     */
    fun promote(service: Service, notificationId: Int, notification: Notification, type: Int): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // Any value other than the two constants asks for the service types declared in
                // the manifest.
                val mask = when (type) {
                    TYPE_MEDIA_PLAYBACK -> ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                    TYPE_SPECIAL_USE -> ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                    else -> ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST
                }
                service.startForeground(notificationId, notification, mask)
                true
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && type == TYPE_MEDIA_PLAYBACK) {
                SystemCompat.startForegroundCompat(service, notificationId, notification)
                true
            } else {
                @Suppress("DEPRECATION")
                service.startForeground(notificationId, notification)
                true
            }
        } catch (e: Throwable) {
            try {
                // This retries without a type. False is returned only when this plain call also
                // throws.
                service.startForeground(notificationId, notification)
                true
            } catch (e2: Throwable) { false }
        }
    }

    /** start a service as foreground service where supported, falling back to startService */
    fun startFgs(context: Context, intent: Intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ForegroundServiceStarter.startForegroundService(context, intent)
            } else {
                @Suppress("DEPRECATION")
                context.startService(intent)
            }
        } catch (t: IllegalStateException) {
            // Only an IllegalStateException gets a second attempt through startService. Other
            // exceptions, and a failed retry, are dropped without notice.
            try {
                @Suppress("DEPRECATION")
                context.startService(intent)
            } catch (_: Exception) {}
        } catch (e: Exception) {
            // start failures are ignored
        }
    }
}
