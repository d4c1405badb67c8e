// Compile-only stand-in for a Play-services success callback (a Kotlin lambda) that
// TaggedCallback.onSuccess invokes. No entry point builds one.
package app.updates

interface UpdateResultHandler {
    fun invoke(result: Any?)
}
