// Compile-only stand-in for a media3 value holder with its notify handler.
package values

class ValueHolder {
    @JvmField var value: Any? = null
    @JvmField var handler: Any? = null
}
