/*
 * Reads a playlist URL from the message list, plus a PageDto for next-page requests, and queues a
 * FetchTask or a PluginDispatchRunnable on the PageLoader executor. The holder must also be a
 * PageLoader, or the cast throws before anything is queued.
 */
package app.bridge

import app.bridge2.PageLoader
import app.bridge2.PluginDispatchRunnable
import app.dispatch.FetchTask
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Serves PlaylistApi; [kind] 0 is getPlaylistDetails(url), 1 getPlaylistStreams(url) and any
 * other getPlaylistNextPage(url, page). The reply is sent by the queued task.
 */
class PlaylistApiMessageHandler(
    val target: PlaylistApiHolder,
    val kind: Int,
) : BasicMessageChannel.MessageHandler<Any?> {

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // Kinds 0 and 1 read only element 0. Any other kind also needs a PageDto at element 1, or
        // it throws before anything is queued.
        when (kind) {
            0 -> {
                val url = (message as List<Any?>)[0] as String
                (target as PageLoader).executor.execute(
                    FetchTask(url, target as PageLoader, ReplyCallback(reply, 15), FetchTask.PLAYLIST_INFO)
                )
            }

            1 -> {
                val url = (message as List<Any?>)[0] as String
                (target as PageLoader).executor.execute(
                    FetchTask(url, target as PageLoader, ReplyCallback(reply, 14), FetchTask.PLAYLIST_PAGE)
                )
            }

            else -> {
                val url = (message as List<Any?>)[0] as String
                // PluginDispatchRunnable gets the trailing integer 3 here, unlike the 1 and 0
                // passed by ChannelApiMessageHandler.
                val page = (message as List<Any?>)[1] as PageDto
                (target as PageLoader).executor.execute(
                    PluginDispatchRunnable(url, page, target as PageLoader, ReplyCallback(reply, 16), 3)
                )
            }
        }
    }
}
