// Compile-only stand-in for androidx.fragment's when-mapping of SpecialEffectsController states
// (Utils.applyVisibilityState); no entry point reaches it.
package app.ordinals

object ContentTypeMapper {
    @JvmStatic fun toOrdinal(value: Int): Int = -1
}
