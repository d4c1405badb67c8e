// Compile-only stand-in for media3's SEI/caption reader (its track outputs).
package app.captions

class CaptionReader {
    @JvmField var outputs: Array<Any?> = arrayOf()
}
