// Compile-only stand-in for a Play-services success callback (a Kotlin lambda) that
// TaggedCallback.onSuccess invokes. No entry point builds one.
package app.tasks

interface TaskResultHandler {
    fun invoke(result: Any?)
}
