// Stand-in for the logging library's output (renamed): writes one line to the platform log.
package app.output

import android.util.Log

/**
 * Writes one log line; [level] 0 is debug, 1 info, 2 warn, anything else error.
 */
object LogOutput {
    @JvmStatic
    fun emit(level: Int, message: CharSequence) {
        val priority = when (level) {
            0 -> Log.DEBUG
            1 -> Log.INFO
            2 -> Log.WARN
            else -> Log.ERROR
        }
        Log.println(priority, "FlutterBridgePlugin", message.toString())
    }
}
