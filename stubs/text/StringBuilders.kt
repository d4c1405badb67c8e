// Stand-in for an obfuscated string helper (R8-outlined "new StringBuilder(a).append(b)"); it does the real work.
package text

object StringBuilders {
    @JvmStatic fun join(a: String?, b: String?): StringBuilder = StringBuilder(a.toString()).append(b)
}
