// Compile-only stand-in for a task tracker used by CallbackTask kind 17.
package app.tracking

import app.tasks.TrackedTask

class SessionTracker {
    @JvmField val completed: Any = HashSet<TrackedTask?>()
    @JvmField val pending: Any = HashSet<TrackedTask?>()
    @JvmField val byId: Any = HashMap<Any?, Any?>()
    fun notifyUpdate(task: TrackedTask?) {}
}
