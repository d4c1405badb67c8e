/*
 * Decodes a comments-channel message by kind and queues one task on the executor of the holder,
 * which must be a CommentsApiImpl. The task is a FetchTask for a stream URL, a CallbackTask that
 * takes no data from the message, or a BridgeTask for a Long id. onMessage never calls reply
 * directly and only hands it on inside a tagged ReplyCallback.
 */
package app.bridge

import app.bridge2.BridgeTask
import app.comments.CommentsApiImpl
import app.dispatch.CallbackTask
import app.dispatch.FetchTask
import io.flutter.plugin.common.BasicMessageChannel

/**
 * One instance serves one channel. kind picks how the message is decoded, and any kind other than
 * 0 or 1 takes the last branch.
 */
class CommentsApiMessageHandler(
    private val handler: CommentsApiHolder,
    private val kind: Int
) : BasicMessageChannel.MessageHandler<Any?> {
    /**
     * The work runs on the host's executor, so this returns before any reply is sent. The callback
     * sends the reply later.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // Kind 0 needs a list whose first element is a String, kind 1 needs nothing, and every
        // other kind needs a list whose first element is a Long.
        when (kind) {
            0 -> {
                // The cast throws here, before any task is queued, if the message is not a list.
                val args = message as List<Any?>
                val streamUrl = args[0] as String
                val callback = ReplyCallback(reply, 7)
                (handler as CommentsApiImpl).executor.execute(
                    FetchTask(
                        streamUrl,
                        handler,
                        callback,
                        FetchTask.FIRST_COMMENTS_PAGE
                    )
                )
            }
            // This branch never reads message, so the message may be null.
            1 -> {
                // The CallbackTask gets the fixed integer 28 together with the handler, and
                // nothing from the message.
                val callback = ReplyCallback(reply, 5)
                (handler as CommentsApiImpl).executor.execute(
                    CallbackTask(
                        28,
                        handler,
                        callback
                    )
                )
            }
            else -> {
                val args = message as List<Any?>
                // The element must already be a boxed Long; an Integer in this slot fails the cast
                // instead of being widened, and nothing is queued.
                val serviceIdArg = args[0] as Long
                val callback = ReplyCallback(reply, 6)
                (handler as CommentsApiImpl).executor.execute(
                    BridgeTask(
                        handler,
                        serviceIdArg,
                        callback,
                        0
                    )
                )
            }
        }
    }
}
