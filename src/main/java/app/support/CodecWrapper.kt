package app.support

/**
 * Holds one API's codec, built by [initializer] on first use and then shared; getValue, getCodec
 * and create are the three names the setup classes read it by.
 */
class CodecWrapper(initializer: Function0<Any?>) {
    val value: Any? by lazy(initializer)

    fun getCodec(): Any? = value

    fun create(): Any? = value
}
