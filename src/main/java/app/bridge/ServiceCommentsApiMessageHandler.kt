/*
 * Dispatches a comments channel message to the CommentsHolder executor. Kind 0 decodes an id and
 * url into an ExtractorTask, and every other kind decodes only the id into a BridgeTask; both hand
 * the reply to a ReplyCallback tagged per kind.
 */
package app.bridge

import app.bridge2.BridgeTask
import app.bridge2.ExtractorTask
import app.comments.CommentsHolder
import io.flutter.plugin.common.BasicMessageChannel

/** Serves one comments channel method; [kind] selects which one. */
class ServiceCommentsApiMessageHandler(val service: ServiceCommentsApiHolder, val kind: Int) : BasicMessageChannel.MessageHandler<Any?> {
  /**
   * The reply is sent by the task the holder's executor runs, not by this call.
   */
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (kind) {
      // Kind 0 needs at least two entries, a Long and then a String; a missing url throws
      // IndexOutOfBoundsException before queuing.
      0 -> {
        val args = message as List<Any?>
        val id = args[0] as Long
        val url = args[1] as String
        val callback = ReplyCallback(reply, 29)
        // Throws unless service is a CommentsHolder.
        val holder = service as CommentsHolder
        holder.executor.execute(ExtractorTask(id, url, holder, callback, 2))
      }
      else -> {
        // Every kind except 0 comes here and reads only the id.
        val args = message as List<Any?>
        val id = args[0] as Long
        val callback = ReplyCallback(reply, 28)
        val holder = service as CommentsHolder
        holder.executor.execute(BridgeTask(holder, id, callback, 5))
      }
    }
  }
}
