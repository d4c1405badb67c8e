/*
 * Runs one of several jobs chosen by kind, reading payload, callback and arg as whatever types
 * that job expects. The jobs are: loading a comment's replies; listing a service's localizations,
 * countries, kiosk ids or subscription sources; returning a service's subscription extractor;
 * advancing stored channel-tab, feed, comment or playlist pages; replying with a stored search
 * page; or reporting a rendered first frame to a video player. arg is a service index, a list
 * index or a map key, depending on kind. Most jobs post their outcome through the payload's
 * handler, wrapped in a small task object tagged with a numeric code that differs between success,
 * failure and, for paging, "no more pages". The paging jobs read the current page stored under arg
 * and write the next one back, so each key needs an initial page stored before it can be advanced.
 */
package app.bridge2

import app.bridge.CommentsPageDto
import app.bridge.LocalizationDto
import app.bridge.PigeonReplyHandler
import app.bridge.ReplyCallback
import app.bridge.SingleText
import app.comments.CommentsHolder
import app.dispatch.TaskRunner
import app.paging.PageHolder
import app.comments.CommentsApiImpl
import app.util.CompatUtils
import app.util.ErrorWrapper
import java.util.concurrent.ConcurrentHashMap

/** Background task whose work is selected by [kind]; results are posted back through the owner's handler. */
class BridgeTask(val payload: Any?, val callback: Any?, val arg: Long, val kind: Int) : Runnable {

    /**
     * Moves the Long to the front of the parameter list and forwards everything to the primary
     * constructor in its own order.
     */
    constructor(arg: Long, payload: Any?, callback: Function1<*, *>?, kind: Int) : this(payload,
            callback,
            arg,
            kind)

    /**
     * Same forwarding as the other secondary constructor, with the Long placed second.
     */
    constructor(payload: Any?, arg: Long, callback: Function1<*, *>?, kind: Int) : this(payload,
            callback,
            arg,
            kind)

    /**
     * In every branch the casts of payload and callback happen before any try block, so a payload
     * or callback of the wrong type throws ClassCastException out of run() instead of being posted
     * as an error reply.
     */
    override fun run() {
        // Any kind not listed falls to the else branch, which requires a VideoDispatcher payload.
        when (kind) {

            // arg indexes host.replyPages, and the extractor fetches the page behind the chosen
            // entry; the result goes out as code 2 and any failure as code 3.
            0 -> {
                val host = payload as CommentsApiImpl
                val reply = callback as ReplyCallback
                val repliesExtractor: app.extractor.CommentsExtractor?
                try {
                    // Takes the extractor stored by the last getComments. The read itself cannot
                    // throw; any failure would be posted back as an error reply with code 3 instead
                    // of escaping run().
                    repliesExtractor = host.extractor
                } catch (e: Exception) {
                    host.handler.post(ResultReplyTask(reply, e, 3))
                    return
                }
                val replyPages = host.replyPages as ArrayList<items.Page?>
                try {
                    checkNotNull(repliesExtractor) { "Comments not loaded. Call getComments first." }
                    // toInt() keeps only the low 32 bits, so a Long such as 4294967296 becomes
                    // index 0.
                    val idx = arg.toInt()
                    // For example, with three entries, idx 3 or -1 throws with the message "0..2";
                    // an empty list reports "0..-1".
                    if (idx < 0 || idx >= replyPages.size) {
                        throw IndexOutOfBoundsException("Comment index $idx out of range (0..${replyPages.size - 1})")
                    }
                    val comment = replyPages[idx]
                    checkNotNull(comment) { "No replies available for comment at index $idx" }
                    val repliesPage = repliesExtractor.getPage(comment)
                    // A null item makes !! throw, and the catch below posts that exception as code
                    // 3.
                    val replies = repliesPage.items.map { item -> CompatUtils.toCommentDto(item!!) }
                    val result = CommentsPageDto(replies, repliesPage.hasNextPage(), null)
                    host.handler.post(ResultReplyTask(reply, result, 2))
                } catch (e: Exception) {
                    host.handler.post(ResultReplyTask(reply, e, 3))
                }
            }

            // arg selects the service through ErrorWrapper.service; each localization is copied
            // field by field into a LocalizationDto, with code 10 for success and 11 for failure.
            1 -> {
                val host = payload as PageLoader
                val reply = callback as ReplyCallback
                val index = arg.toInt()
                try {
                    val supportedLocalizations = ErrorWrapper.service(index).supportedLocalizations()
                    val result = supportedLocalizations.map {
                        localization -> LocalizationDto(localization.languageCode, localization.countryCode, localization.localizationCode)
                    }
                    host.handler.post(ResultReplyTask(reply, result, 10))
                } catch (e: Exception) {
                    host.handler.post(ResultReplyTask(reply, e, 11))
                }
            }

            // Each supported country becomes one SingleText holding only its country code; results
            // are posted as code 12 and errors as code 13.
            2 -> {
                val host = payload as PageLoader
                val reply = callback as ReplyCallback
                val index = arg.toInt()
                try {
                    val service = ErrorWrapper.service(index)
                    val supportedCountries = service.supportedCountries()
                    val result = supportedCountries.map {
                        country -> SingleText(country.countryCode)
                    }
                    host.handler.post(ResultReplyTask(reply, result, 12))
                } catch (e: Exception) {
                    host.handler.post(ResultReplyTask(reply, e, 13))
                }
            }

            // Channel-tab paging: arg is the key into both session maps, and the codes are 6 for a
            // page, 7 for an error and 14 when nothing is fetched.
            3 -> {
                val session = payload as PageHolder
                val reply = callback as ReplyCallback
                try {
                    val extractors = session.extractors as ConcurrentHashMap<Long, app.extractor.ChannelTabExtractor?>
                    val handler = session.handler
                    val pages = session.pages as ConcurrentHashMap<Long, items.ItemsPage<*>?>
                    // ConcurrentHashMap.get returns null for an absent key, which sends the task
                    // to the no-fetch branch rather than the catch.
                    val tabExtractor = extractors.get(arg)
                    val currentPage = pages.get(arg)
                    // When there is no extractor, no stored page, or currentPage.hasNextPage() is
                    // false, no fetch is made and TaskRunner code 14 is posted instead of an error.
                    if (tabExtractor != null && currentPage != null && currentPage.hasNextPage()) {
                        val nextPage = tabExtractor.getPage(currentPage.nextPage)
                        // The stored page moves forward before conversion, so if toTabPageDto
                        // throws, the next call still continues from nextPage.
                        pages.put(arg, nextPage)
                        val result = CompatUtils.toTabPageDto(nextPage.items, nextPage.hasNextPage(), null)
                        handler.post(ReplyTask(6, reply, result))
                    } else {
                        handler.post(TaskRunner(reply, 14))
                    }
                } catch (e: Exception) {
                    session.handler.post(ReplyTask(7, reply, e))
                }
            }

            // Feed paging follows the same steps as kind 3, but over session.feedExtractors and
            // session.feedPages, with codes 12, 3 and 13.
            4 -> {
                val session = payload as PageHolder
                val reply = callback as ReplyCallback
                try {
                    val feedExtractors = session.feedExtractors as LinkedHashMap<Long, app.extractor.FeedExtractor?>
                    val handler = session.handler
                    val feedPages = session.feedPages as LinkedHashMap<Long, items.ItemsPage<*>?>
                    val feedExtractor = feedExtractors.get(arg)
                    val currentPage = feedPages.get(arg)
                    if (feedExtractor != null && currentPage != null && currentPage.hasNextPage()) {
                        // As in the other paging branches, the page is stored before mapping.
                        val page = feedExtractor.getPage(currentPage.nextPage)
                        feedPages.put(arg, page)
                        // Each item is cast to StreamItem, and !! rejects nulls; either failure is
                        // posted as code 3.
                        val result = (page.items as List<streams.StreamItem?>).map {
                            content -> CompatUtils.toStreamItemDto(content!!)
                        }
                        handler.post(ReplyTask(12, reply, result))
                    } else {
                        handler.post(TaskRunner(reply, 13))
                    }
                } catch (e: Exception) {
                    session.handler.post(ReplyTask(3, reply, e))
                }
            }

            // Comment paging keyed by arg, with codes 13 for a page, 14 for an error and 15 when
            // nothing is fetched.
            5 -> {
                val session = payload as CommentsHolder
                val reply = callback as ReplyCallback
                try {
                    val extractors = session.extractors as ConcurrentHashMap<Long, app.extractor.CommentsExtractor?>
                    val handler = session.handler
                    val pages = session.pages as ConcurrentHashMap<Long, items.ItemsPage<*>?>
                    val commentsExtractor = extractors.get(arg)
                    val currentPage = pages.get(arg)
                    if (commentsExtractor != null && currentPage != null && currentPage.hasNextPage()) {
                        val nextPage = commentsExtractor.getPage(currentPage.nextPage)
                        pages.put(arg, nextPage)
                        val comments = nextPage.items.map { item -> CompatUtils.toCommentDto(item!!) }
                        // This local payload shadows the class property for the rest of the block.
                        val payload = CommentsPageDto(comments, nextPage.hasNextPage(), null)
                        handler.post(ReplyTask(13, reply, payload))
                    } else {
                        handler.post(TaskRunner(reply, 15))
                    }
                } catch (e: Exception) {
                    session.handler.post(ReplyTask(14, reply, e))
                }
            }

            // Replies with the kiosk ids of the selected service as a list. Its order follows
            // HashMap iteration, not the order in which kiosks were added. Codes are 17 and 18.
            6 -> {
                val host = payload as PageLoader
                val replyHandler = callback as PigeonReplyHandler
                val index = arg.toInt()
                try {
                    val kioskList = ErrorWrapper.service(index).kioskList()
                    val keys = (kioskList.kiosks as HashMap<*, *>).keys
                    val result = keys.toList()
                    host.handler.post(ReplyTask(17, replyHandler, result))
                } catch (e: Exception) {
                    host.handler.post(ReplyTask(18, replyHandler, e))
                }
            }

            // Playlist paging keyed by arg, using state.sessions as the extractor map; the codes
            // are 20, 21 and 16.
            7 -> {
                val state = payload as PagingState
                val replyHandler = callback as PigeonReplyHandler
                try {
                    val sessions = state.sessions
                    val handler = state.handler
                    val pages = state.pages
                    // The cast to PlaylistExtractor? throws inside the try when another extractor
                    // type is stored under arg, so it is posted as code 21.
                    val playlistExtractor = sessions.get(arg) as app.extractor.PlaylistExtractor?
                    val currentPage = pages.get(arg) as items.ItemsPage<*>?
                    if (playlistExtractor != null && currentPage != null && currentPage.hasNextPage()) {
                        val nextPage = playlistExtractor.getPage(currentPage.nextPage)
                        pages.put(arg, nextPage)
                        val result = nextPage.items.map {
                            content -> CompatUtils.toStreamItemDto(content!!)
                        }
                        handler.post(ReplyTask(20, replyHandler, result))
                    } else {
                        handler.post(TaskRunner(replyHandler, 16))
                    }
                } catch (e: Exception) {
                    state.handler.post(ReplyTask(21, replyHandler, e))
                }
            }

            // In this branch payload and callback swap roles: payload is the reply handler and
            // callback is the paging state. The reply is sent directly from run(), not posted
            // through a handler.
            8 -> {
                val replyHandler = payload as PigeonReplyHandler
                val state = callback as PagingState
                // A page must already be stored under arg, because !! throws out of run() when it
                // is missing.
                val page = state.pages[arg]!! as items.ItemsPage<*>
                val searchResult = CompatUtils.toSearchResult(page.items, page.hasNextPage())
                val reply = replyHandler.reply
                // Result.success never holds an exception, so error is always null and the reply
                // always goes through singletonListOf.
                val result = Result.success(searchResult)
                val error = result.exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(searchResult))
                }
            }

            // A null subscription extractor or null supportedSources yields an empty list rather
            // than an error. Otherwise each source is sent by its name, as code 8, with failures
            // as code 9.
            9 -> {
                val host = payload as PageLoader
                val replyHandler = callback as PigeonReplyHandler
                val index = arg.toInt()
                try {
                    val filters = ErrorWrapper.service(index).subscriptionExtractor()
                    val types = filters?.supportedSources
                    val wrappedTypes: List<String> = if (filters != null && types != null) {
                        types.map { type -> type.name }
                    } else {
                        emptyList()
                    }
                    host.handler.post(PigeonReplyTask(8, replyHandler, wrappedTypes))
                } catch (e: Exception) {
                    host.handler.post(PigeonReplyTask(9, replyHandler, e))
                }
            }

            // Posts the subscription extractor object itself, which may be null, as code 10;
            // errors from the service lookup are posted as code 11.
            10 -> {
                val host = payload as PageLoader
                val replyHandler = callback as PigeonReplyHandler
                val index = arg.toInt()
                try {
                    val filters = ErrorWrapper.service(index).subscriptionExtractor()
                    host.handler.post(PigeonReplyTask(10, replyHandler, filters))
                } catch (e: Exception) {
                    host.handler.post(PigeonReplyTask(11, replyHandler, e))
                }
            }

            else -> {
                // Any kind from 11 up, and any negative kind, lands here. The chain listener →
                // player → collector is followed without null checks.
                val listener = (payload as app.videodispatch.VideoDispatcher).listener
                val player = listener.player
                val collector = player.collector
                val eventTime = collector.currentEventTime()
                // The event time from currentEventTime() is passed to sendEvent() both directly and inside the
                // RenderedFirstFrameEvent built with callback and arg.
                collector.sendEvent(eventTime, 26, app.player.RenderedFirstFrameEvent(eventTime, callback, arg))
                // This is an identity comparison, so only the same callback instance triggers
                // listeners.sendEvent(26, ...).
                if (player.videoOutput === callback) {
                    player.listeners.sendEvent(26, analytics.ListenerEvent(2))
                    return
                }
            }
        }
    }
}
