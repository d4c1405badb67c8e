// Compile-only stand-in for Okio's checkOffsetAndCount, with Int arguments.
package bytes

object ArrayChecks {
    /**
     * Never throws; Okio throws ArrayIndexOutOfBoundsException when out of range.
     */
    @JvmStatic fun checkOffsetAndCount(size: Int, offset: Int, byteCount: Int) {}
}
