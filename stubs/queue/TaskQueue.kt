// Compile-only stand-in for a serial task queue (obfuscated library name).
package queue

class TaskQueue {
    @JvmField val pending: ArrayList<Any?> = ArrayList()
    @JvmField var blocker: Any? = null
}
