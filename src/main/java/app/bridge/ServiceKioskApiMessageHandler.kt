/*
 * Decodes kiosk channel messages and queues the matching task on the PageLoader executor. Kind 0
 * sends only the id to a BridgeTask, and other kinds send id and url to an ExtractorTask, each
 * with its own PigeonReplyHandler tag.
 */
package app.bridge

import app.bridge2.BridgeTask
import app.bridge2.ExtractorTask
import app.bridge2.PageLoader
import io.flutter.plugin.common.BasicMessageChannel

/** Serves one kiosk API method; [kind] selects which one. */
class ServiceKioskApiMessageHandler(val service: ServiceKioskApiHolder, val kind: Int) : BasicMessageChannel.MessageHandler<Any?> {
  /**
   * Casts fail fast on a malformed message. The page work itself runs on the loader's executor.
   */
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (kind) {
      // Kind 0 reads only args[0], so any extra list entries are ignored.
      0 -> {
        val args = message as List<Any?>
        val id = args[0] as Long
        val callback = PigeonReplyHandler(reply, 0)
        val loader = service as PageLoader
        loader.executor.execute(BridgeTask(id, loader, callback, 6))
      }
      else -> {
        // Any kind other than 0 reads both id and url.
        val args = message as List<Any?>
        val id = args[0] as Long
        val url = args[1] as String
        val callback = PigeonReplyHandler(reply, 1)
        val loader = service as PageLoader
        loader.executor.execute(ExtractorTask(id, url, loader, callback, 3))
      }
    }
  }
}
