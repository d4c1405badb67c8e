// Compile-only stand-in for a string helper (R8-outlined "new StringBuilder(a).append(b)") named by transition's toString helpers.
package text

object StringBuilders {
    /**
     * This stub returns an empty builder and ignores a and b, while the real helper holds a
     * followed by b.
     */
    @JvmStatic fun join(a: String?, b: String?): StringBuilder = StringBuilder()
}
