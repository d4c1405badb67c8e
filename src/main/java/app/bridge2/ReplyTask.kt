/*
 * Turns the outcome of background work into a reply on a callback, and also builds the service
 * list behind one of those replies. Opcode 0 lists the services and posts a new ReplyTask carrying
 * either opcode 1 with the list or opcode 2 with the exception. Success opcodes send the value
 * wrapped by CompatUtils.singletonListOf through the callback's reply field, and opcode 2 sends
 * ErrorWrapper.wrap of the exception the same way. The other failure opcodes pass a failed Result
 * to the callback's invoke. Where the callback sits depends on the opcode: in payload for 0 to 2,
 * in target from 3 up.
 */
package app.bridge2

import app.bridge.ChannelDto
import app.bridge.CommentsPageDto
import app.bridge.PlaylistDto
import app.bridge.PigeonReplyHandler
import app.bridge.ReplyCallback
import app.bridge.ServiceInfoDto
import app.bridge.TabPageDto
import app.util.CompatUtils
import app.util.ErrorWrapper
import java.io.Serializable

/**
 * Runnable that loads the service list or hands a result or an error to a callback;
 * [opcode] selects the variant.
 */
class ReplyTask(
    val opcode: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

        /**
         * Only opcode 0 catches exceptions, so a target or payload of the wrong type elsewhere
         * makes its cast throw ClassCastException out of run.
         */
        override fun run() {
            when (opcode) {
            0 -> {
                // Opcode 0 expects the PageLoader in target and the ReplyCallback in payload, and
                // its results are posted to that loader's handler.
                val handler = target as PageLoader
                val callback = payload as ReplyCallback
                try {
                    // ServiceRegistry.services must be an Iterable of StreamingService; anything else throws
                    // ClassCastException, which the catch below turns into an opcode 2 error
                    // reply.
                    val serviceList = app.extractor.ServiceRegistry.services as Iterable<app.extractor.StreamingService>
                    // Each service becomes a ServiceInfoDto of its display name, base URL and id
                    // widened to Long, kept in iteration order.
                    val mapped = serviceList.mapTo(ArrayList()) { svc ->
                        val id = svc.serviceId.toLong()
                        val name = svc.serviceInfo.name
                        // A service whose baseUrl lookup throws is still listed, with a null
                        // baseUrl, so one bad entry does not fail the whole list.
                        val baseUrl = try { svc.baseUrl } catch (ignored: Exception) { null }
                        ServiceInfoDto(name, baseUrl, id)
                    }
                    // Goes through the secondary constructor, so mapped lands in target and
                    // callback in payload, the layout opcode 1 reads.
                    handler.handler.post(ReplyTask(callback, mapped, 1))
                } catch (e: Exception) {
                    // The exception likewise becomes target, where opcode 2 reads it.
                    handler.handler.post(ReplyTask(callback, e, 2))
                }

            }
            1 -> {
                val callback = payload as ReplyCallback
                // The cast is unchecked, so the element type of the list is not verified here.
                val list = target as ArrayList<ServiceInfoDto>
                // Success opcodes (1, 4, 6, 8, 10, 12, 13, 15, 17, 20, 22, 24, 27) never take the
                // error branch, because a success Result holds no exception. The value always goes
                // out through CompatUtils.singletonListOf.
                val reply = callback.reply
                val e = Result.success(list).exceptionOrNull()
                if (e != null) reply.reply(ErrorWrapper.wrap(e))
                else reply.reply(CompatUtils.singletonListOf(list))

            }
            2 -> {
                val callback = payload as ReplyCallback
                val e = target as Exception
                // A failure Result always holds its exception, so opcode 2 always sends
                // ErrorWrapper.wrap(e) through reply and never reaches the else branch.
                val wrapped = Result.failure<Any?>(e)
                val reply = callback.reply
                val ex = wrapped.exceptionOrNull()
                if (ex != null) reply.reply(ErrorWrapper.wrap(ex))
                else reply.reply(CompatUtils.singletonListOf(wrapped.getOrNull()))

            }
            // Failure opcodes 3, 5, 7, 9, 11, 14 and 16 take a ReplyCallback in target and pass it
            // a failed Result through invoke rather than writing to reply directly.
            3 -> {
                val callback = target as ReplyCallback
                val e = payload as Exception
                callback.invoke(Result.failure<Any?>(e))

            }
            // From opcode 3 up the callback is in target and the value in payload, the order of
            // the primary constructor.
            4 -> {
                val callback = target as ReplyCallback
                val channelDto = payload as ChannelDto
                val reply = callback.reply
                val e = Result.success(channelDto).exceptionOrNull()
                if (e != null) reply.reply(ErrorWrapper.wrap(e))
                else reply.reply(CompatUtils.singletonListOf(channelDto))

            }
            5 -> {
                val callback = target as ReplyCallback
                val e = payload as Exception
                callback.invoke(Result.failure<Any?>(e))

            }
            // Opcodes 6 and 10 both reply with a TabPageDto; 10 is the one ServiceTask posts after
            // opening a channel tab.
            6 -> {
                val callback = target as ReplyCallback
                val pageDto = payload as TabPageDto
                val reply = callback.reply
                val e = Result.success(pageDto).exceptionOrNull()
                if (e != null) reply.reply(ErrorWrapper.wrap(e))
                else reply.reply(CompatUtils.singletonListOf(pageDto))

            }
            7 -> {
                val callback = target as ReplyCallback
                val e = payload as Exception
                callback.invoke(Result.failure<Any?>(e))

            }
            // Opcodes 8, 12, 20 and 24 reply with any ArrayList as it is, whatever its element
            // type.
            8 -> {
                val callback = target as ReplyCallback
                val pageList = payload as ArrayList<*>
                val reply = callback.reply
                val e = Result.success(pageList).exceptionOrNull()
                if (e != null) reply.reply(ErrorWrapper.wrap(e))
                else reply.reply(CompatUtils.singletonListOf(pageList))

            }
            9 -> {
                val callback = target as ReplyCallback
                val e = payload as Exception
                callback.invoke(Result.failure<Any?>(e))

            }
            10 -> {
                val callback = target as ReplyCallback
                val pageDto = payload as TabPageDto
                val reply = callback.reply
                val e = Result.success(pageDto).exceptionOrNull()
                if (e != null) reply.reply(ErrorWrapper.wrap(e))
                else reply.reply(CompatUtils.singletonListOf(pageDto))

            }
            11 -> {
                val callback = target as ReplyCallback
                val e = payload as Exception
                callback.invoke(Result.failure<Any?>(e))

            }
            12 -> {
                val callback = target as ReplyCallback
                val pageList = payload as ArrayList<*>
                val reply = callback.reply
                val e = Result.success(pageList).exceptionOrNull()
                if (e != null) reply.reply(ErrorWrapper.wrap(e))
                else reply.reply(CompatUtils.singletonListOf(pageList))

            }
            // Opcodes 13 and 15 both reply with a CommentsPageDto.
            13 -> {
                val callback = target as ReplyCallback
                val commentsPageDto = payload as CommentsPageDto
                val reply = callback.reply
                val e = Result.success(commentsPageDto).exceptionOrNull()
                if (e != null) reply.reply(ErrorWrapper.wrap(e))
                else reply.reply(CompatUtils.singletonListOf(commentsPageDto))

            }
            14 -> {
                val callback = target as ReplyCallback
                val e = payload as Exception
                callback.invoke(Result.failure<Any?>(e))

            }
            15 -> {
                val callback = target as ReplyCallback
                val commentsPageDto = payload as CommentsPageDto
                val reply = callback.reply
                val e = Result.success(commentsPageDto).exceptionOrNull()
                if (e != null) reply.reply(ErrorWrapper.wrap(e))
                else reply.reply(CompatUtils.singletonListOf(commentsPageDto))

            }
            16 -> {
                val callback = target as ReplyCallback
                val e = payload as Exception
                callback.invoke(Result.failure<Any?>(e))

            }
            // From opcode 17 up the target is a PigeonReplyHandler instead of a ReplyCallback.
            17 -> {
                val owner = target as PigeonReplyHandler
                // payload must be a List. That same List is what singletonListOf receives.
                val result = Result.success(payload as List<*>)
                val reply = owner.reply
                val e = result.exceptionOrNull()
                if (e != null) reply.reply(ErrorWrapper.wrap(e))
                else reply.reply(CompatUtils.singletonListOf(result.getOrNull()))

            }
            // Opcodes 18, 19, 21, 23, 25, 26 and 28 each hand the PigeonReplyHandler a failed
            // Result through invoke; PageTask posts 26 when loading the next page throws.
            18 -> {
                val owner = target as PigeonReplyHandler
                val e = payload as Exception
                owner.invoke(Result.failure<Any?>(e))

            }
            19 -> {
                val owner = target as PigeonReplyHandler
                val e = payload as Exception
                owner.invoke(Result.failure<Any?>(e))

            }
            20 -> {
                val owner = target as PigeonReplyHandler
                val pageList = payload as ArrayList<*>
                val reply = owner.reply
                val e = Result.success(pageList).exceptionOrNull()
                if (e != null) reply.reply(ErrorWrapper.wrap(e))
                else reply.reply(CompatUtils.singletonListOf(pageList))

            }
            21 -> {
                val owner = target as PigeonReplyHandler
                val e = payload as Exception
                owner.invoke(Result.failure<Any?>(e))

            }
            // Opcode 22 replies with a single PlaylistDto.
            22 -> {
                val owner = target as PigeonReplyHandler
                val playlist = payload as PlaylistDto
                val reply = owner.reply
                val e = Result.success(playlist).exceptionOrNull()
                if (e != null) reply.reply(ErrorWrapper.wrap(e))
                else reply.reply(CompatUtils.singletonListOf(playlist))

            }
            23 -> {
                val owner = target as PigeonReplyHandler
                val e = payload as Exception
                owner.invoke(Result.failure<Any?>(e))

            }
            24 -> {
                val owner = target as PigeonReplyHandler
                val pageList = payload as ArrayList<*>
                val reply = owner.reply
                val e = Result.success(pageList).exceptionOrNull()
                if (e != null) reply.reply(ErrorWrapper.wrap(e))
                else reply.reply(CompatUtils.singletonListOf(pageList))

            }
            25 -> {
                val owner = target as PigeonReplyHandler
                val e = payload as Exception
                owner.invoke(Result.failure<Any?>(e))

            }
            26 -> {
                val owner = target as PigeonReplyHandler
                val e = payload as Exception
                owner.invoke(Result.failure<Any?>(e))

            }
            // Works like opcode 17: the List in payload is what gets replied.
            27 -> {
                val owner = target as PigeonReplyHandler
                val result = Result.success(payload as List<*>)
                val reply = owner.reply
                val e = result.exceptionOrNull()
                if (e != null) reply.reply(ErrorWrapper.wrap(e))
                else reply.reply(CompatUtils.singletonListOf(result.getOrNull()))

            }
            28 -> {
                val owner = target as PigeonReplyHandler
                val e = payload as Exception
                owner.invoke(Result.failure<Any?>(e))

            }
            else -> {
                // Any other opcode, such as the 29 that ServiceTask posts when a search fails, or
                // a negative one, is handled as a PigeonReplyHandler failure.
                val owner = target as PigeonReplyHandler
                val e = payload as Exception
                owner.invoke(Result.failure<Any?>(e))

            }
            }
        }

    /**
     * Takes the callback first and the value second but stores them as payload and target,
     * matching opcodes 0 to 2; target must be Serializable, which the ArrayList and the Exception
     * posted by opcode 0 are.
     */
    constructor(payload: ReplyCallback, target: Serializable, opcode: Int) : this(
        opcode,
        target,
        payload
    )
}
