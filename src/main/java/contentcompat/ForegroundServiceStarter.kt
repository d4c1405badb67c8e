package contentcompat

import android.content.Context
import android.content.Intent

/** Starts a service that must promote itself to the foreground (API 26+). */
object ForegroundServiceStarter {
    @JvmStatic
    fun startForegroundService(context: Context, intent: Intent) {
        context.startForegroundService(intent)
    }
}
