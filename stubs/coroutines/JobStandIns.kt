// Compile-only stand-ins for kotlinx.coroutines' internal CompletedExceptionally and job-state
// helpers (COMPLETING_WAITING_CHILDREN, unboxState) named by FocusAppUtils. No entry point calls them.
package coroutines

class CompletedExceptionally(handled: Boolean, @JvmField val cause: Throwable)

object JobStates {
    @JvmField val COMPLETING_WAITING_CHILDREN: Any = Any()
    /**
     * Returns its argument; kotlinx unwraps an IncompleteStateBox first.
     */
    @JvmStatic fun unboxState(state: Any?): Any? = state
}
