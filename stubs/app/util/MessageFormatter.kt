// Stand-in for Guava's lenient message formatter (Strings.lenientFormat) used by CompatUtils'
// checks: each "%s" takes the next argument, extra arguments go in brackets at the end.
package app.util

object MessageFormatter {
    @JvmStatic
    fun format(template: String?, vararg args: Any?): String {
        val t = template.toString()
        val sb = StringBuilder()
        var start = 0
        var i = 0
        while (i < args.size) {
            val p = t.indexOf("%s", start)
            if (p < 0) break
            sb.append(t, start, p).append(args[i++])
            start = p + 2
        }
        sb.append(t, start, t.length)
        if (i < args.size) sb.append(args.drop(i).joinToString(", ", " [", "]"))
        return sb.toString()
    }
}
