// Compile-only stand-in for a Flutter plug-in's main-thread task (obfuscated name).
package tasks

class PostedTask(kind: Int, target: Any?, payload: Any?) : Runnable {
    override fun run() {}
}
