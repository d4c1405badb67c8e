/*
 * Acts as an uncaught-exception handler in two modes chosen by type. Mode 0 walks the exception's
 * cause chain and drops crashes from a NoSuchMethodError whose message names URLDecoder,
 * decodeUrlUtf8 or the Charset signature, passing any other crash to the wrapped handler. Other
 * modes report the message to a PrintJobHolder on the main thread.
 */
package app.focus

import printing.PrintJobHolder
import printing.PrintNotifier

class CrashHandler(private val delegate: Any?, private val type: Int) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(t: Thread, e: Throwable) {
        when (type) {
            0 -> {
                var cur: Throwable? = e
                while (cur != null) {
                    if (cur is NoSuchMethodError) {
                        val msg = cur.message ?: ""
                        if (msg.contains("URLDecoder") || msg.contains("decodeUrlUtf8") || msg.contains("Ljava/nio/charset/Charset")) {
                            android.util.Log.e("StudyTube", "Swallowed NewPipe URLDecoder crash on API < 33", e)
                            // Returning here means the wrapped handler never sees this crash.
                            return
                        }
                    }
                    cur = cur.cause
                }
                (delegate as Thread.UncaughtExceptionHandler?)?.uncaughtException(t, e)
            }
            else -> {
                // In this mode delegate must be a PrintJobHolder, or the cast throws.
                val holder = delegate as PrintJobHolder
                android.os.Handler(android.os.Looper.getMainLooper()).post(
                    PrintNotifier(holder, e.message, 1)
                )
            }
        }
    }
}
