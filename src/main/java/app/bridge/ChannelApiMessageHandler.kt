/*
 * Decodes a channel message whose shape is fixed by messageType. It reads a URL and, for some
 * types, a tab String or a PageDto, then queues one FetchTask, PluginDispatchRunnable or
 * PluginCallRunnable on the PageLoader's executor. The api holder must also be a PageLoader,
 * because every branch casts it. onMessage itself never calls reply; it only hands reply on inside
 * a ReplyCallback that carries a branch-specific integer.
 */
package app.bridge

import app.bridge2.PageLoader
import app.bridge2.PluginCallRunnable
import app.bridge2.PluginDispatchRunnable
import app.dispatch.FetchTask
import io.flutter.plugin.common.BasicMessageChannel

/**
 * messageType is fixed at construction, so each instance decodes only one message shape.
 */
class ChannelApiMessageHandler(val api: ChannelApiHolder,
                             val messageType: Int) : BasicMessageChannel.MessageHandler<Any?> {

    /**
     * Each branch reads a String channel URL at index 0 and queues one task on the loader's executor; a bad
     * message shape throws here, before anything is queued.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // Types 0 and 1 read one list element, types 2 and 3 read two, and every other value reads
        // three; extra elements are ignored.
        when (messageType) {
            0 -> {
                val url = (message as List<Any?>)[0] as String
                // The integer given to ReplyCallback is different in each branch: 2 here, then 1,
                // 0, 4 and 3.
                val replyCallback = ReplyCallback(reply, 2)
                // Throws ClassCastException when the holder is not a PageLoader; this happens
                // after the URL is read and before anything is queued.
                val loader = api as PageLoader
                loader.executor.execute(FetchTask(url, loader, replyCallback, FetchTask.CHANNEL_INFO))
            }
            // Same task type as branch 0; only the reply and task integers differ.
            1 -> {
                val url = (message as List<Any?>)[0] as String
                val replyCallback = ReplyCallback(reply, 1)
                val loader = api as PageLoader
                loader.executor.execute(FetchTask(url, loader, replyCallback, FetchTask.CHANNEL_UPLOADS))
            }
            2 -> {
                val url = (message as List<Any?>)[0] as String
                // Element 1 must already be a PageDto object; a raw list fails this cast.
                val page = (message as List<Any?>)[1] as PageDto
                val replyCallback = ReplyCallback(reply, 0)
                val loader = api as PageLoader
                loader.executor.execute(PluginDispatchRunnable(url, page, loader, replyCallback, 1))
            }
            3 -> {
                val url = (message as List<Any?>)[0] as String
                // Element 1 is a tab String here, whereas branch 2 expects a PageDto at the same
                // index.
                val tab = (message as List<Any?>)[1] as String
                val replyCallback = ReplyCallback(reply, 4)
                val loader = api as PageLoader
                // Widened to Any so the general constructor is chosen
                loader.executor.execute(
                        PluginDispatchRunnable(url as Any, tab as Any, loader as Any, replyCallback as Any, 0))
            }
            else -> {
                // Types 4 and above, and negative types, all land here and expect a channel URL, a
                // tab name and a PageDto.
                val url = (message as List<Any?>)[0] as String
                val tab = (message as List<Any?>)[1] as String
                val params = (message as List<Any?>)[2] as PageDto
                val replyCallback = ReplyCallback(reply, 3)
                val loader = api as PageLoader
                // Only this branch uses PluginCallRunnable.
                loader.executor.execute(PluginCallRunnable(url, tab, params, loader, replyCallback, 0))
            }
        }
    }
}
