// Compile-only stand-ins for an idle tracker and its state.
package timing

class TrackerState {
    @JvmField var timedOut: Boolean = false
}

class IdleTracker {
    class Owner {
        @JvmField var state: Any? = null
    }
    @JvmField var idleMs: Long = 0L
    @JvmField var owner: Owner = Owner()
}
