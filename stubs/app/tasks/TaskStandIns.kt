// Compile-only stand-ins for a task tracker's state types used by
// CallbackTask kinds 16-17. No entry point builds them.
package app.tasks

interface Finishable {
    fun isFinished(): Boolean
}

class TaskState {
    class Source {
        @JvmField var value: Any? = null
    }
    @JvmField var onApply: Runnable = Runnable {}
    @JvmField var source: Source? = null
    fun id(): Any? = null
}

class TrackedTask {
    @JvmField var current: TaskState? = null
    @JvmField var onChanged: Runnable = Runnable {}
}
