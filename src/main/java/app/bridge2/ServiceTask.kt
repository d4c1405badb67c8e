/*
 * Runs one call against a streaming service and posts its result back as a task on a Handler. The
 * service is looked up by serviceId narrowed to Int, and kind picks how name, data, state and
 * reply are read. Kind 0 opens a channel tab and stores its extractor and first page in a
 * PageHolder. Kind 1 starts a search and stores its session and first page in a PagingState. Any
 * other kind imports subscriptions from bytes. Each kind posts either a success task or a failure
 * task to the handler of its state object.
 */
package app.bridge2

import android.os.Handler
import app.bridge.PigeonReplyHandler
import app.bridge.ReplyCallback
import app.bridge.SubscriptionItemDto
import app.paging.PageHolder
import app.util.CompatUtils
import app.util.ErrorWrapper
import java.util.concurrent.ConcurrentHashMap

/**
 * Background work for a single service: opening a channel tab, starting a search or
 * importing subscriptions; [kind] selects the variant.
 */
class ServiceTask(
    val serviceId: Long,
    val name: String,
    val data: Any?,
    val state: Any?,
    val reply: Function1<*, *>,
    val kind: Int,
) : Runnable {

        override fun run() {
            when (kind) {
            0 -> {
                val serviceId = serviceId
                val channelId = name
                val tab = data as String
                val api = state as PageHolder
                val reply = reply as ReplyCallback
                try {
                    val svc = ErrorWrapper.service(serviceId.toInt())
                    val channel = svc.channelExtractor(channelId)
                    channel.fetchPage()
                    // The first tab whose contentFilters contain the requested name is used. If none
                    // matches, the exception is posted as a ReplyTask opcode 11 failure.
                    val target = channel.tabs.find { it.contentFilters.contains(tab) }
                        ?: throw Exception("Tab '${tab}' not available for service $serviceId")
                    val pager = svc.tabExtractor(target)
                    pager.fetchPage()
                    (api.extractors as ConcurrentHashMap<Long, Any>)[serviceId] = pager
                    val first = pager.initialPage
                    (api.pages as ConcurrentHashMap<Long, Any>)[serviceId] = first
                    // The reply carries only the first page's items and whether more pages follow,
                    // and it goes out as ReplyTask opcode 10.
                    val tabPage = CompatUtils.toTabPageDto(first.items, first.hasNextPage(), null)
                    (api.handler as Handler).post(ReplyTask(10, reply, tabPage))
                } catch (e: Exception) {
                    (api.handler as Handler).post(ReplyTask(11, reply, e))
                }
            }
            1 -> {
                val serviceId = serviceId
                val query = name
                val types = data as List<String>
                val state = state as PagingState
                val reply = reply as PigeonReplyHandler
                try {
                    val svc = ErrorWrapper.service(serviceId.toInt())
                    // The content types are copied with toList before being passed to search.
                    val session = svc.search(query, types.toList())
                    session.fetchPage()
                    // PageTask reads this session and page by the same serviceId when loading
                    // further pages; a new search for the same service replaces both.
                    state.sessions[serviceId] = session
                    val firstPage = session.initialPage
                    state.pages[serviceId] = firstPage
                    state.handler.post(BridgeTask(reply, state, serviceId, 8))
                } catch (e: Exception) {
                    // Opcode 29 has no case of its own in ReplyTask and falls to its else branch,
                    // which passes a failed Result to the handler.
                    state.handler.post(ReplyTask(29, reply, e))
                }
            }
            else -> {
                val serviceId = serviceId
                val data = data as ByteArray
                val filter = name
                val api = state as PageLoader
                val reply = reply as PigeonReplyHandler
                try {
                    val svc = ErrorWrapper.service(serviceId.toInt())
                    val subProvider = svc.subscriptionExtractor()
                        ?: throw Exception("Subscriptions not supported by service $serviceId")
                    // An empty filter selects the one-argument fromInputStream, which takes no filter.
                    // A null result from either call throws NullPointerException, which is posted as
                    // PigeonReplyTask 7.
                    val items = (if (filter.isNotEmpty()) {
                        subProvider.fromInputStream(data.inputStream(), filter)
                    } else {
                        subProvider.fromInputStream(data.inputStream())
                    })!!
                    // Each DTO takes its service id from the imported item, not from this task's
                    // serviceId.
                    val mapped = items.map { item ->
                        SubscriptionItemDto(item.serviceId.toLong(), item.url, item.name)
                    }
                    api.handler.post(PigeonReplyTask(6, reply, mapped))
                } catch (e: Exception) {
                    api.handler.post(PigeonReplyTask(7, reply, e))
                }
            }
            }
        }

    /**
     * Here data comes before name, unlike in the primary constructor; kind is fixed at 2, which
     * run handles in its else branch.
     */
    constructor(serviceId: Long, data: ByteArray, name: String, state: PageLoader, reply: PigeonReplyHandler) : this(
        serviceId,
        name,
        data,
        state,
        reply,
        2,
    )
}
