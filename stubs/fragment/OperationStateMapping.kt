// Compile-only stand-in for androidx.fragment's when-mapping of SpecialEffectsController states
// (Utils.applyVisibilityState); no entry point reaches it.
package fragment

object OperationStateMapping {
    @JvmStatic fun toOrdinal(value: Int): Int = -1
}
