// Compile-only stand-ins for obfuscated kotlinx.coroutines types (SupervisorJob, the Job key
// holder, an exception handler element, CompletedExceptionally and the state helpers) named by
// FocusAppUtils. No entry point calls them.
package P3

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class e0_2 : AbstractCoroutineContextElement(t_2.b)

class t_2 {
    companion object Key : CoroutineContext.Key<e0_2> {
        @JvmField val b: CoroutineContext.Key<e0_2> = this
    }
}

class S_2 : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<S_2>
}

class p_2(handled: Boolean, @JvmField val a: Throwable)

object w_2 {
    @JvmField val d: Any = Any()
    @JvmStatic fun n(state: Any?): Any? = state
}
