/*
 * Decodes trending and kiosk channel messages and queues one task for each on the PageLoader
 * executor. Kinds 0 and 2 take no arguments and queue PigeonReplyTask kinds 14 and 20, which
 * resolve a trending page or post a TaskRunner. Kind 1, kind 3 and the rest queue a FetchTask or a
 * PluginDispatchRunnable built from a page, a kiosk id, or both.
 */
package app.bridge

import app.bridge2.PageLoader
import app.bridge2.PigeonReplyTask
import app.bridge2.PluginDispatchRunnable
import app.dispatch.FetchTask
import io.flutter.plugin.common.BasicMessageChannel

/**
 * kind selects the branch. Any value above 3 takes the last one.
 */
class TrendingApiMessageHandler(
    private val handler: TrendingApiHolder,
    private val kind: Int
) : BasicMessageChannel.MessageHandler<Any?> {
    /**
     * Each branch casts the holder to PageLoader only to reach its executor; the uncast holder is
     * what goes into the task.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            // Kinds 0 and 2 never read message, so the message may be null for them.
            0 -> {
                // PigeonReplyTask kind 14 casts this holder back to PageLoader and answers the
                // callback itself by posting kind 22 or kind 23.
                val callback = PigeonReplyHandler(reply, 15)
                (handler as PageLoader).executor.execute(PigeonReplyTask(14, handler, callback))
            }
            1 -> {
                val args = message as List<Any?>
                // The first entry must already be a PageDto, or the cast throws before queuing.
                val pageArg = args[0] as PageDto
                val callback = PigeonReplyHandler(reply, 17)
                (handler as PageLoader).executor.execute(FetchTask(handler, pageArg, callback, FetchTask.TRENDING_NEXT_PAGE))
            }
            2 -> {
                val callback = PigeonReplyHandler(reply, 16)
                (handler as PageLoader).executor.execute(PigeonReplyTask(20, handler, callback))
            }
            // Kind 3 takes a kiosk id string rather than a page; PageDto arguments appear only in
            // kind 1 and the else branch.
            3 -> {
                val args = message as List<Any?>
                val kioskIdArg = args[0] as String
                val callback = PigeonReplyHandler(reply, 19)
                (handler as PageLoader).executor.execute(FetchTask(kioskIdArg, handler, callback, FetchTask.KIOSK_CONTENT))
            }
            else -> {
                // Two arguments are expected: a String, then a PageDto. Missing or mistyped
                // entries throw here.
                val args = message as List<Any?>
                val kioskIdArg = args[0] as String
                val pageArg = args[1] as PageDto
                val callback = PigeonReplyHandler(reply, 18)
                (handler as PageLoader).executor.execute(
                    PluginDispatchRunnable(
                        handler,
                        kioskIdArg,
                        pageArg,
                        callback,
                        6
                    )
                )
            }
        }
    }
}
