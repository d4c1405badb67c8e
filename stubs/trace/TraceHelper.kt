// Compile-only stand-in for androidx.tracing's API-29 helper.
package trace

object TraceHelper {
    /**
     * This stub always gives false, while androidx.tracing asks android.os.Trace.isEnabled().
     */
    @JvmStatic fun isEnabled(): Boolean = false
}
