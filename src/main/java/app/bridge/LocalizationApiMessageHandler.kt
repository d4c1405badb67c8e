/*
 * Routes messages for a localization channel by kind. Each kind queues work on the target's
 * executor and hands the reply on through a ReplyCallback with a code per kind. Kind 0 reads two
 * strings and queues a PluginDispatchRunnable with code 12. Kind 1 and every other kind read one
 * Long id and queue a BridgeTask, with codes 11 and 13. target must be a PageLoader, or the cast
 * throws before anything is queued.
 */
package app.bridge

import app.bridge2.PluginDispatchRunnable
import app.bridge2.BridgeTask
import app.bridge2.PageLoader
import io.flutter.plugin.common.BasicMessageChannel

class LocalizationApiMessageHandler(
    val target: LocalizationApiHolder,
    val kind: Int,
) : BasicMessageChannel.MessageHandler<Any?> {

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> {
                val list = message as List<Any?>
                val hl = list[0] as String
                val geo = list[1] as String
                (target as PageLoader).executor.execute(
                    PluginDispatchRunnable(
                        hl,
                        // As Any? so the (first, second, …) constructor is picked and hl stays first.
                        geo as Any?,
                        target as PageLoader,
                        ReplyCallback(reply, 12),
                        2
                    )
                )
            }

            1 -> {
                val id = (message as List<Any?>)[0] as Long
                (target as PageLoader).executor.execute(
                    BridgeTask(id, target as PageLoader, ReplyCallback(reply, 11), 1)
                )
            }

            else -> {
                val id = (message as List<Any?>)[0] as Long
                (target as PageLoader).executor.execute(
                    BridgeTask(id, target as PageLoader, ReplyCallback(reply, 13), 2)
                )
            }
        }
    }
}
