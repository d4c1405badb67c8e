// Compile-only stand-in for media3's WakeLockManager state (obfuscated name).
package records

class PigeonRecord {
    @JvmField var lock: Any? = null
}
