// Compile-only stand-ins for obfuscated kotlinx.coroutines scope/coroutine types named by FocusAppUtils.
package U3

import kotlin.coroutines.CoroutineContext

class c_2(context: CoroutineContext)

class r_2 {
    fun F(state: Any?): Any? = state
}
