/*
 * Decodes messages from the three search channels that ServiceSearchApiSetup registers and queues
 * one task for each on the PagingState executor. Index 0 (search) builds a ServiceTask from id,
 * url and a string list. Index 1 (searchNextPage) builds a PageTask from the id. Index 2
 * (getSuggestions) builds an ExtractorTask from id and url.
 */
package app.bridge

import app.bridge2.ExtractorTask
import app.bridge2.PageTask
import app.bridge2.PagingState
import app.bridge2.ServiceTask
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Holds no state besides the holder and messageType, so one instance can serve repeated messages
 * on its channel.
 */
class ServiceSearchApiMessageHandler(val service: ServiceSearchApiHolder,
                            val messageType: Int) : BasicMessageChannel.MessageHandler<Any?> {

    /**
     * messageType is fixed per handler instance, so each instance serves one message shape; any
     * value other than 0 or 1 takes the else branch.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (messageType) {
            0 -> {
                // message must be a list with a Long id first; a wrong shape throws
                // ClassCastException before any task is queued.
                val id = (message as List<Any?>)[0] as Long
                val url = (message as List<Any?>)[1] as String
                // The cast to List<String?> is unchecked because of type erasure, so wrong element
                // types only surface when the task reads them.
                val filters = (message as List<Any?>)[2] as List<String?>
                val replyCallback = PigeonReplyHandler(reply, 6)
                // service must also be a PagingState, or this cast throws.
                val state = service as PagingState
                state.executor.execute(ServiceTask(id, url, filters, state, replyCallback, 1))
            }
            1 -> {
                val id = (message as List<Any?>)[0] as Long
                val replyCallback = PigeonReplyHandler(reply, 5)
                val state = service as PagingState
                state.executor.execute(PageTask(state, id, replyCallback))
            }
            else -> {
                val id = (message as List<Any?>)[0] as Long
                val url = (message as List<Any?>)[1] as String
                val replyCallback = PigeonReplyHandler(reply, 7)
                val state = service as PagingState
                state.executor.execute(ExtractorTask(id, url, state, replyCallback, 6))
            }
        }
    }
}
