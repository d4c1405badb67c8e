/*
 * Decodes playlist channel messages and queues one task per message on the PagingState executor,
 * which later answers through a PigeonReplyHandler. Kinds 0 and 1 build an ExtractorTask from id
 * and url, and the remaining kinds build a BridgeTask from the id alone.
 */
package app.bridge

import app.bridge2.BridgeTask
import app.bridge2.ExtractorTask
import app.bridge2.PagingState
import io.flutter.plugin.common.BasicMessageChannel

/** Serves one playlist channel method; [kind] selects which one. */
class ServicePlaylistApiMessageHandler(val service: ServicePlaylistApiHolder, val kind: Int) : BasicMessageChannel.MessageHandler<Any?> {
  /**
   * Kinds 0 and 1 read the same id and url and differ only in the codes given to the callback and
   * task. The reply comes after the task runs.
   */
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (kind) {
      // The tags do not line up: kind 0 pairs reply tag 4 with task kind 5, and kind 1 pairs reply
      // tag 3 with task kind 4.
      0 -> {
        val args = message as List<Any?>
        val id = args[0] as Long
        val url = args[1] as String
        val callback = PigeonReplyHandler(reply, 4)
        // The holder must also be a PagingState. Otherwise ClassCastException is thrown after the
        // arguments are decoded and before anything is queued.
        val state = service as PagingState
        state.executor.execute(ExtractorTask(id, url, state, callback, 5))
      }
      1 -> {
        val args = message as List<Any?>
        val id = args[0] as Long
        val url = args[1] as String
        val callback = PigeonReplyHandler(reply, 3)
        val state = service as PagingState
        state.executor.execute(ExtractorTask(id, url, state, callback, 4))
      }
      else -> {
        // Any kind other than 0 or 1 lands here and reads only the id.
        val args = message as List<Any?>
        val id = args[0] as Long
        val callback = PigeonReplyHandler(reply, 2)
        val state = service as PagingState
        state.executor.execute(BridgeTask(state, id, callback, 7))
      }
    }
  }
}
