// Compile-only stand-in for media3's Util holder (a static read CallbackTask makes).
package app.platform

object PlatformInfo {
    @JvmField val tag: String = ""
}
