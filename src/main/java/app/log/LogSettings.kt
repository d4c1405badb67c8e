package app.log

/**
 * The bridge's log switch: nothing is logged while currentLevel is disabledLevel. Logging is on
 * (info) unless someone sets it off.
 */
object LogSettings {
    @JvmField
    val disabledLevel: Any = "OFF"

    @JvmField
    @Volatile
    var currentLevel: Any = "INFO"
}
