/*
 * Decodes one URL String from a cookie-channel message and queues a FetchTask on the
 * CookieApiHandler executor, with kind choosing SAVE_COOKIES, GET_COOKIES or DECODE_URL. The
 * holder must be a CookieApiHandler; any other holder throws at the cast after the URL is read, so
 * nothing is queued. onMessage never calls reply itself.
 */
package app.bridge

import app.dispatch.CookieApiHandler
import app.dispatch.FetchTask
import io.flutter.plugin.common.BasicMessageChannel

/**
 * kind selects the branch. Values other than 0 and 1 take the last one.
 */
class CookieApiMessageHandler(
    private val handler: CookieApiHolder,
    private val kind: Int
) : BasicMessageChannel.MessageHandler<Any?> {
    /**
     * All three branches decode one URL String. They differ only in the callback and task tags.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> {
                // A non-list message or a non-String first entry throws before queuing.
                val args = message as List<Any?>
                val urlArg = args[0] as String
                // The ReplyCallback integers do not follow kind order: 10 here, 8 for kind 1 and 9
                // for the last branch.
                val callback = ReplyCallback(reply, 10)
                (handler as CookieApiHandler).executor.execute(FetchTask(urlArg, handler, callback, FetchTask.SAVE_COOKIES))
            }
            1 -> {
                val args = message as List<Any?>
                val urlArg = args[0] as String
                val callback = ReplyCallback(reply, 8)
                (handler as CookieApiHandler).executor.execute(FetchTask(urlArg, handler, callback, FetchTask.GET_COOKIES))
            }
            else -> {
                // Negative kinds land here too, so they queue DECODE_URL with the decoded URL.
                val args = message as List<Any?>
                val urlArg = args[0] as String
                val callback = ReplyCallback(reply, 9)
                (handler as CookieApiHandler).executor.execute(FetchTask(urlArg, handler, callback, FetchTask.DECODE_URL))
            }
        }
    }
}
