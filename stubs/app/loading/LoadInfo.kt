// Compile-only stand-in for media3's MediaLoadData.
package app.loading

class LoadInfo {
    @JvmField var type: Int = 0
}
