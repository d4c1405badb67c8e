// Compile-only stand-in for a serial task queue.
package queue

class TaskQueue {
    @JvmField val pending: ArrayList<Any?> = ArrayList()
    @JvmField var blocker: Any? = null
}
