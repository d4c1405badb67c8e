package app.util

/**
 * Lets the Java reply callbacks read a kotlin.Result handed to them as Object: value() gives the
 * success value, or the exception of a failure, which exceptionOrNull() and isFailure() then pick
 * out.
 */
object ResultCompat {
    @JvmStatic
    fun value(result: Any?): Any? {
        val r = result as Result<*>
        return r.exceptionOrNull() ?: r.getOrNull()
    }

    @JvmStatic
    fun exceptionOrNull(value: Any?): Throwable? = value as? Throwable

    @JvmStatic
    fun isFailure(value: Any?): Boolean = value is Throwable
}
