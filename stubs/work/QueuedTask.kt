// Compile-only stand-in for a queued task wrapper (obfuscated library name).
package work

class QueuedTask {
    @JvmField var runnable: Runnable = Runnable {}
}
