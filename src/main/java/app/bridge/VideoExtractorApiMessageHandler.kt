package app.bridge

import app.dispatch.FetchTask
import app.comments.CommentsHolder
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Every kind takes one String stream URL and queues a FetchTask on the CommentsHolder's executor.
 * Kinds outside 0 to 2 use the else branch.
 */
class VideoExtractorApiMessageHandler(
    val target: VideoExtractorApiHolder,
    val kind: Int,
) : BasicMessageChannel.MessageHandler<Any?> {

    /**
     * target must be a CommentsHolder, or the cast throws before anything is queued.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> {
                val streamUrl = (message as List<Any?>)[0] as String
                (target as CommentsHolder).executor.execute(
                    FetchTask(target as CommentsHolder, streamUrl, PigeonReplyHandler(reply, 26), FetchTask.STREAM_INFO)
                )
            }

            1 -> {
                val streamUrl = (message as List<Any?>)[0] as String
                (target as CommentsHolder).executor.execute(
                    FetchTask(target as CommentsHolder, streamUrl, PigeonReplyHandler(reply, 28), FetchTask.LOAD_STREAMS)
                )
            }

            2 -> {
                val streamUrl = (message as List<Any?>)[0] as String
                (target as CommentsHolder).executor.execute(
                    FetchTask(target as CommentsHolder, streamUrl, PigeonReplyHandler(reply, 27), FetchTask.STREAM_SEGMENTS)
                )
            }

            else -> {
                val streamUrl = (message as List<Any?>)[0] as String
                (target as CommentsHolder).executor.execute(
                    FetchTask(target as CommentsHolder, streamUrl, PigeonReplyHandler(reply, 29), FetchTask.RELATED_ITEMS)
                )
            }
        }
    }
}
