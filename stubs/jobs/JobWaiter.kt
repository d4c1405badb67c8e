// Compile-only stand-in for a Flutter plug-in's job waiter; TaskRunner's default branch.
package jobs

class JobWaiter {
    @JvmField var job: Any? = null
}
