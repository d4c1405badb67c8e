package app.bridge

/**
 * One string value in a list reply, such as a supported country code.
 */
data class SingleText(
    val text: String?,
)
