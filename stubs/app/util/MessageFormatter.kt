// Compile-only stand-in for Guava's lenient message formatter (Strings.lenientFormat) named by CompatUtils.checkCondition.
package app.util

object MessageFormatter {
    /**
     * Always returns an empty string; Guava's lenientFormat returns the filled-in template.
     */
    @JvmStatic fun format(template: String?, vararg args: Any?): String = ""
}
