/*
 * Decodes subscription channel messages and queues one task per message on the PageLoader
 * executor, answering later through a PigeonReplyHandler. Kinds 0 and 1 send only the service id
 * to a BridgeTask, and kind 2 sends id and URL to an ExtractorTask. Any other kind sends id, bytes
 * and a JSON string to a ServiceTask. The holder is cast to PageLoader in every branch, so a
 * holder that is not one fails before anything is queued.
 */
package app.bridge

import app.bridge2.BridgeTask
import app.bridge2.ExtractorTask
import app.bridge2.PageLoader
import app.bridge2.ServiceTask
import io.flutter.plugin.common.BasicMessageChannel

/**
 * kind is fixed per instance and selects the branch. Any value other than 0, 1 or 2 takes the last
 * branch.
 */
class SubscriptionApiMessageHandler(
    private val handler: SubscriptionApiHolder,
    private val kind: Int
) : BasicMessageChannel.MessageHandler<Any?> {
    /**
     * Every branch queues its task on the PageLoader executor and returns at once. The reply is
     * sent from the callback.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> {
                val args = message as List<Any?>
                // Only a Long passes this cast; any other numeric box throws ClassCastException.
                val serviceIdArg = args[0] as Long
                // The uncast holder goes into BridgeTask as its target, and the cast to PageLoader
                // is used only to reach the executor.
                val callback = PigeonReplyHandler(reply, 13)
                (handler as PageLoader).executor.execute(
                    BridgeTask(
                        serviceIdArg,
                        handler,
                        callback,
                        9
                    )
                )
            }
            // This decodes the same single Long as kind 0. It differs only in the callback and
            // task tags passed on.
            1 -> {
                val args = message as List<Any?>
                val serviceIdArg = args[0] as Long
                val callback = PigeonReplyHandler(reply, 14)
                (handler as PageLoader).executor.execute(
                    BridgeTask(
                        serviceIdArg,
                        handler,
                        callback,
                        10
                    )
                )
            }
            // The service id and URL must arrive in this order. A wrong type throws before
            // anything is queued.
            2 -> {
                // Kind 2 uses reply tag 11 and ExtractorTask kind 10. The BridgeTask kinds above
                // are also 9 and 10, but those numbers select within a different task class.
                val args = message as List<Any?>
                val serviceIdArg = args[0] as Long
                val urlArg = args[1] as String
                val callback = PigeonReplyHandler(reply, 11)
                (handler as PageLoader).executor.execute(
                    ExtractorTask(
                        serviceIdArg,
                        urlArg,
                        handler,
                        callback,
                        10
                    )
                )
            }
            else -> {
                // Three positional arguments are expected: a Long, a ByteArray and a String. A
                // shorter list throws IndexOutOfBoundsException.
                val args = message as List<Any?>
                val serviceIdArg = args[0] as Long
                // The byte array is passed on without being read here.
                val bytesArg = args[1] as ByteArray
                // This JSON text is passed on to the task as a String.
                val contentFiltersJsonArg = args[2] as String
                // Reply tag 12 goes with the three-argument ServiceTask, which is given no
                // separate task kind.
                val callback = PigeonReplyHandler(reply, 12)
                (handler as PageLoader).executor.execute(
                    ServiceTask(
                        serviceIdArg,
                        bytesArg,
                        contentFiltersJsonArg,
                        handler,
                        callback
                    )
                )
            }
        }
    }
}
