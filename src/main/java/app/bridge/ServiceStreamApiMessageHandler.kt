/*
 * Decodes stream channel messages of the form id then url and queues an ExtractorTask on the
 * CookieApiHandler executor. ServiceStreamApiSetup gives index 0 to getStreamInfo, index 1 to
 * getStreams and index 2 to getRelatedItems, and each index carries its own reply tag and task
 * kind.
 */
package app.bridge

import app.bridge2.ExtractorTask
import app.dispatch.CookieApiHandler
import io.flutter.plugin.common.BasicMessageChannel

class ServiceStreamApiMessageHandler(val executorHolder: ServiceStreamApiHolder,
                             val messageType: Int) : BasicMessageChannel.MessageHandler<Any?> {

    /**
     * All three branches read the same Long id and String url; they differ only in the integers
     * given to PigeonReplyHandler and ExtractorTask.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (messageType) {
            // getStreamInfo uses reply tag 8 with task kind 9. Here the handler comes before id
            // and url in the ExtractorTask arguments, unlike the search and playlist handlers.
            0 -> {
                val id = (message as List<Any?>)[0] as Long
                val url = (message as List<Any?>)[1] as String
                val replyCallback = PigeonReplyHandler(reply, 8)
                // The holder must be a CookieApiHandler, or ClassCastException is thrown.
                val handler = executorHolder as CookieApiHandler
                handler.executor.execute(ExtractorTask(handler, id, url, replyCallback, 9))
            }
            1 -> {
                val id = (message as List<Any?>)[0] as Long
                val url = (message as List<Any?>)[1] as String
                val replyCallback = PigeonReplyHandler(reply, 10)
                val handler = executorHolder as CookieApiHandler
                handler.executor.execute(ExtractorTask(handler, id, url, replyCallback, 8))
            }
            else -> {
                // getRelatedItems lands here because its index 2 has no explicit case; it uses
                // reply tag 9 with task kind 7.
                val id = (message as List<Any?>)[0] as Long
                val url = (message as List<Any?>)[1] as String
                val replyCallback = PigeonReplyHandler(reply, 9)
                val handler = executorHolder as CookieApiHandler
                handler.executor.execute(ExtractorTask(handler, id, url, replyCallback, 7))
            }
        }
    }
}
