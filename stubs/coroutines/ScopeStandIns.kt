// Compile-only stand-ins for kotlinx.coroutines' internal ContextScope and ScopeCoroutine named by FocusAppUtils.
package coroutines

import kotlin.coroutines.CoroutineContext

/**
 * Keeps no context; kotlinx's ContextScope exposes it as coroutineContext.
 */
class ContextScope(context: CoroutineContext)

class ScopeCoroutine {
    fun makeCompletingOnce(state: Any?): Any? = state
}
