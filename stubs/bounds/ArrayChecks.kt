// Compile-only stand-in for Okio's checkOffsetAndCount under an obfuscated name.
package bounds

object ArrayChecks {
    @JvmStatic fun checkOffsetAndCount(size: Int, offset: Int, byteCount: Int) {}
}
