// Compile-only stand-in for a lock-holding runner (obfuscated library name).
package runners

class LockedRunner {
    fun release() {}
}
