/*
 * Routes messages for the URL channel by kind. Every kind reads one String URL from the first list
 * element and queues a FetchTask on the target PageLoader's executor, leaving the reply to that
 * task through a PigeonReplyHandler. Kinds 0 to 2 pair the stream, playlist and channel ID
 * constants with codes 23, 24 and 25. Kinds 3 and 4 and the else branch pair the matching validate
 * constants with codes 22, 20 and 21. A negative kind or one above 4 takes the else branch.
 */
package app.bridge

import app.bridge2.PageLoader
import app.dispatch.FetchTask
import io.flutter.plugin.common.BasicMessageChannel

class UrlApiMessageHandler(
    val target: UrlApiHolder,
    val kind: Int,
) : BasicMessageChannel.MessageHandler<Any?> {

    /**
     * target must be a PageLoader and message a list whose first element is a String; a failed
     * cast throws before anything is queued.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> {
                val url = (message as List<Any?>)[0] as String
                (target as PageLoader).executor.execute(
                    FetchTask(url, target as PageLoader, PigeonReplyHandler(reply, 23), FetchTask.STREAM_URL_ID)
                )
            }

            1 -> {
                val url = (message as List<Any?>)[0] as String
                (target as PageLoader).executor.execute(
                    FetchTask(url, target as PageLoader, PigeonReplyHandler(reply, 24), FetchTask.PLAYLIST_URL_ID)
                )
            }

            2 -> {
                val url = (message as List<Any?>)[0] as String
                (target as PageLoader).executor.execute(
                    FetchTask(url, target as PageLoader, PigeonReplyHandler(reply, 25), FetchTask.CHANNEL_URL_ID)
                )
            }

            3 -> {
                val url = (message as List<Any?>)[0] as String
                (target as PageLoader).executor.execute(
                    FetchTask(url, target as PageLoader, PigeonReplyHandler(reply, 22), FetchTask.VALIDATE_STREAM_URL)
                )
            }

            4 -> {
                val url = (message as List<Any?>)[0] as String
                (target as PageLoader).executor.execute(
                    FetchTask(url, target as PageLoader, PigeonReplyHandler(reply, 20), FetchTask.VALIDATE_PLAYLIST_URL)
                )
            }

            else -> {
                val url = (message as List<Any?>)[0] as String
                (target as PageLoader).executor.execute(
                    FetchTask(url, target as PageLoader, PigeonReplyHandler(reply, 21), FetchTask.VALIDATE_CHANNEL_URL)
                )
            }
        }
    }
}
