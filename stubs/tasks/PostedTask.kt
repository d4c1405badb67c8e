// Compile-only stand-in for a Flutter plug-in's main-thread task.
package tasks

class PostedTask(kind: Int, target: Any?, payload: Any?) : Runnable {
    override fun run() {}
}
