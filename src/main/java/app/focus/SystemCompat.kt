/*
 * Promotes a service to the foreground with the media-playback type. The service must declare that
 * type in its manifest, or startForeground throws.
 */
package app.focus

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo

/** Foreground start with the media-playback type (API 29+). */
object SystemCompat {
    @JvmStatic
    fun startForegroundCompat(service: Service, notificationId: Int, notification: Notification) {
        service.startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
    }
}
