/*
 * Turns one incoming channel message into a background task. Each handler instance is fixed to one
 * method number: it decodes positional arguments from the message list, wraps the reply in a
 * ReplyCallback with a per-method tag, and queues an ExtractorTask, BridgeTask or ServiceTask on
 * the PageHolder's executor. The task and callback produce the reply, so onMessage returns before
 * any work runs.
 */
package app.bridge

import app.bridge2.BridgeTask
import app.bridge2.ExtractorTask
import app.bridge2.ServiceTask
import app.paging.PageHolder
import io.flutter.plugin.common.BasicMessageChannel

/** Serves one ServiceChannelApi method; [method] selects which one. */
class ServiceChannelApiMessageHandler(val service: ServiceChannelApiHolder, val method: Int) : BasicMessageChannel.MessageHandler<Any?> {
  /**
   * Each method queues its task on the holder's executor and returns at once. The callback replies
   * when the task finishes.
   */
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    // Methods 0 and 1 share the id-and-url shape, method 2 and the else branch read only the id,
    // and method 3 reads three arguments.
    when (method) {
      0 -> {
        // A message that is not a list, or is too short, throws here before any task is queued.
        val args = message as List<Any?>
        val id = args[0] as Long
        val url = args[1] as String
        val callback = ReplyCallback(reply, 25)
        // service must be a PageHolder, otherwise the cast throws and nothing runs.
        val holder = service as PageHolder
        holder.executor.execute(ExtractorTask(id, url, holder, callback, 0))
      }
      1 -> {
        val args = message as List<Any?>
        val id = args[0] as Long
        val url = args[1] as String
        val callback = ReplyCallback(reply, 24)
        val holder = service as PageHolder
        holder.executor.execute(ExtractorTask(id, url, holder, callback, 1))
      }
      2 -> {
        val args = message as List<Any?>
        val id = args[0] as Long
        val callback = ReplyCallback(reply, 26)
        val holder = service as PageHolder
        holder.executor.execute(BridgeTask(holder, id, callback, 4))
      }
      // Method 3 needs a three-entry list: a Long id, a String url, then a second String that goes
      // to ServiceTask after url. A two-entry list throws IndexOutOfBoundsException at args[2].
      3 -> {
        val args = message as List<Any?>
        val id = args[0] as Long
        val url = args[1] as String
        val value = args[2] as String
        val callback = ReplyCallback(reply, 27)
        val holder = service as PageHolder
        holder.executor.execute(ServiceTask(id, url, value, holder, callback, 0))
      }
      else -> {
        // Any method number other than 0 to 3 falls through to here and needs only the id.
        val args = message as List<Any?>
        val id = args[0] as Long
        val callback = ReplyCallback(reply, 23)
        val holder = service as PageHolder
        holder.executor.execute(BridgeTask(holder, id, callback, 3))
      }
    }
  }
}
