// Compile-only stand-in for a queued task wrapper.
package work

class QueuedTask {
    @JvmField var runnable: Runnable = Runnable {}
}
