// Stand-in for the logging library's level holder (renamed) behind the plug-in's start-up log line.
package app.log

/**
 * The log switch: nothing is logged while currentLevel is disabledLevel. Logging is on (info)
 * unless someone sets it off.
 */
object LogSettings {
    @JvmField
    val disabledLevel: Any = "OFF"

    @JvmField
    @Volatile
    var currentLevel: Any = "INFO"
}
