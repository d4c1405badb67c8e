// Compile-only stand-ins for androidx.activity's back-invoker dispatcher types.
package navigation

class BackInvoker

class BackDispatcher {
    fun addObserverForBackInvoker(invoker: BackInvoker?) {}
}
