package app.model

/**
 * One text value that a service hands out (for example the URL subscriptions are imported
 * from); value() may be null.
 */
open class TextValue(private val text: String?) {
    fun value(): String? = text
}
