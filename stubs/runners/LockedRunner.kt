// Compile-only stand-in for a lock-holding runner.
package runners

class LockedRunner {
    fun release() {}
}
