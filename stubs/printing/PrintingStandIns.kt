// Compile-only stand-ins for the printing plug-in's job holder, its finish callback and the
// main-thread failure notifier.
package printing

class PrintJobHolder {
    interface Callback {
        fun finish(holder: PrintJobHolder, completed: Boolean, error: String?)
    }
    lateinit var callback: Callback
    @JvmField var printJob: android.print.PrintJob? = null
}

class PrintNotifier(holder: PrintJobHolder?, message: String?, kind: Int) : Runnable {
    override fun run() {}
}
