/*
 * Keeps the Result casts and unwrapping in Kotlin, so the Java callers deal only in Object and
 * Throwable.
 */
package app.util

/**
 * Lets the Java reply code build and read a kotlin.Result handed about as Object: failure() boxes
 * a failed one; value() gives the success value, or the exception of a failure, which
 * exceptionOrNull() and isFailure() then pick out.
 */
object ResultCompat {
    @JvmStatic
    fun failure(e: Throwable): Any = Result.failure<Any?>(e)

    @JvmStatic
    fun value(result: Any?): Any? {
        val r = result as Result<*>
        // Flattens a Result into one value. Result.success(5) gives 5, while Result.failure(e)
        // gives e, which isFailure then reports as true.
        return r.exceptionOrNull() ?: r.getOrNull()
    }

    @JvmStatic
    fun exceptionOrNull(value: Any?): Throwable? = value as? Throwable

    @JvmStatic
    fun isFailure(value: Any?): Boolean = value is Throwable
}
