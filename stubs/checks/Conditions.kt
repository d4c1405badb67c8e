// Compile-only stand-in for Guava's Preconditions.checkArgument(boolean, String, long).
package checks

object Conditions {
    /**
     * Never throws; Guava's checkArgument throws IllegalArgumentException when false.
     */
    @JvmStatic fun checkArgument(template: String?, value: Long, condition: Boolean) {}
}
