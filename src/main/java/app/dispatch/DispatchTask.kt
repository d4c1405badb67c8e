/*
 * Delivers one ChannelApi result through the callback's reply. A failure becomes pigeon's
 * three-item error list from ErrorWrapper.wrap, and a success becomes a one-element list holding
 * the value.
 */
package app.dispatch

import app.bridge.ReplyCallback
import app.util.CompatUtils
import app.util.ErrorWrapper

/**
 * Replies to a ChannelApi call on the main thread. The even kinds 18 to 26 carry the failure,
 * the others the value (channel info 27, uploads 25, next page 21, tab content 23 and its next
 * page 19).
 */
class DispatchTask(val kind: Int, val callback: Function1<*, *>, val value: Any?) : Runnable {
    override fun run() {
        val reply = (callback as ReplyCallback).reply
        when (kind) {
            18, 20, 22, 24, 26 -> reply.reply(ErrorWrapper.wrap(value as Throwable))
            else -> reply.reply(CompatUtils.singletonListOf(value))
        }
    }
}
