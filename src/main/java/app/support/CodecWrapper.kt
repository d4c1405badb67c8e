/*
 * lazy's default synchronized mode runs the initializer at most once, even when several threads
 * make the first read together.
 */
package app.support

/**
 * Holds one API's codec, built by [initializer] on first use and then shared; the setup classes
 * read it by getValue.
 */
class CodecWrapper(initializer: Function0<Any?>) {
    val value: Any? by lazy(initializer)
}
