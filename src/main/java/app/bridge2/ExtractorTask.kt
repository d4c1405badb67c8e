/*
 * Runs one extraction request as a Runnable and posts the result back through the handler held by
 * the context object. The constructor stores a service id, a URL (or a search query or kiosk id),
 * a context and a listener. run() picks a loader by taskType and casts the context and listener to
 * the types that loader needs. Most loaders look up the service with ErrorWrapper.service, fetch a
 * page or info, and may store the extractor and page in the context's maps, keyed by service id,
 * so that later page requests can continue from them. Each loader then posts a reply task that
 * carries either a success code or a failure code.
 */
package app.bridge2

import app.localization.ContentCountry
import app.localization.Localization
import app.bridge.ChannelDto
import app.bridge.CommentsPageDto
import app.bridge.FramesetDto
import app.bridge.PigeonReplyHandler
import app.bridge.PlaylistDto
import app.bridge.ReplyCallback
import app.bridge.SegmentDto
import app.bridge.VideoStreamDto
import app.bridge.StreamsDto
import app.bridge.SubscriptionItemDto
import app.bridge.SubtitleStreamDto
import app.comments.CommentsHolder
import app.dispatch.CookieApiHandler
import app.dispatch.Utils
import app.paging.PageHolder
import app.util.CompatUtils
import app.util.ErrorWrapper
import streams.StreamItem
import items.ImageItem
import java.util.Collections
import java.util.Locale

/**
 * The context and listener are loosely typed, and taskType decides what they must be. If they
 * don't match, run() throws ClassCastException before any loader's try block, so no reply is
 * posted.
 */
class ExtractorTask(
    val serviceId: Long,
    val url: String,
    val context: Any,
    val listener: Function1<*, *>,
    val taskType: Int
) : Runnable {

    /**
     * Stores the handler in the context slot. This suits task types 7, 8 and 9, whose run()
     * branches cast the context to CookieApiHandler.
     */
    constructor(
        handler: CookieApiHandler,
        serviceId: Long,
        url: String,
        listener: Function1<*, *>,
        taskType: Int
    ) : this(serviceId, url, handler, listener, taskType)

    override fun run() {
        // Codes 0 to 9 each select one loader. Any other value, including a negative one, loads
        // subscriptions and casts the context to PageLoader.
        when (taskType) {
            0 -> { loadChannel(serviceId, url, context as PageHolder, listener as ReplyCallback) }
            1 -> { loadFeed(serviceId, url, context as PageHolder, listener as ReplyCallback) }
            2 -> { loadComments(serviceId, url, context as CommentsHolder, listener as ReplyCallback) }
            3 -> { loadKioskContent(serviceId, url, context as PageLoader, listener as PigeonReplyHandler) }
            4 -> { loadPlaylist(serviceId, url, context as PagingState, listener as PigeonReplyHandler) }
            5 -> { loadPlaylistMeta(serviceId, url, context as PagingState, listener as PigeonReplyHandler) }
            6 -> { loadSuggestions(serviceId, url, context as PagingState, listener as PigeonReplyHandler) }
            // Task types 7 to 9 and the else branch call extension functions with the context as
            // receiver, so the unqualified handler inside them belongs to that context.
            7 -> { (context as CookieApiHandler).loadRelatedItems(serviceId, url, listener as PigeonReplyHandler) }
            // loadStreamInfo takes no arguments and reads serviceId, url and listener by name.
            8 -> { (context as CookieApiHandler).loadStreamInfo() }
            9 -> { (context as CookieApiHandler).loadStreamInfoResult(serviceId, url, listener as PigeonReplyHandler) }
            else -> { (context as PageLoader).loadSubscription(serviceId, url, listener as PigeonReplyHandler) }
        }
    }

    /**
     * Replaces this service's playlist session. The extractor goes into sessions before
     * initialPage is read, so if reading the page throws, sessions holds the new extractor while
     * pages keeps the earlier page, and the reply is failure 25. On success, reply 24 carries the
     * stream item DTOs in page order.
     */
    private fun loadPlaylist(service: Long, urlStr: String, paging: PagingState, listener: PigeonReplyHandler) {
        try {
            // Long.toInt keeps only the low 32 bits, so a service id of 4294967297 looks up
            // service 1. The same narrowing happens in every loader.
            val svc = ErrorWrapper.service(service.toInt())
            val resolved = svc.playlistLinkFactory().fromUrl(urlStr)
            val extractor = svc.playlistExtractor(resolved)
            extractor.fetchPage()
            paging.sessions.put(service, extractor)
            val page = extractor.initialPage
            paging.pages.put(service, page)
            val items = page.items.map { CompatUtils.toStreamItemDto(it) }
            paging.handler.post(ReplyTask(24, listener, items))
        } catch (e: Exception) {
            paging.handler.post(ReplyTask(25, listener, e))
        }
    }

    /**
     * Metadata fields fail one by one to null or an empty list. Only resolving the URL, building
     * the extractor or fetchPage() fails the whole reply (23).
     */
    private fun loadPlaylistMeta(service: Long, urlStr: String, paging: PagingState, listener: PigeonReplyHandler) {
        try {
            val svc = ErrorWrapper.service(service.toInt())
            val resolved = svc.playlistLinkFactory().fromUrl(urlStr)
            val extractor = svc.playlistExtractor(resolved)
            extractor.fetchPage()
            paging.sessions.put(service, extractor)
            // The service's session is now this playlist: another playlist's page must not page it.
            paging.pages.remove(service)
            val meta = PlaylistDto(
                id = try { extractor.id } catch (e: Exception) { null },
                name = try { extractor.name } catch (e: Exception) { null },
                url = try { extractor.link.url } catch (e: Exception) { null },
                uploaderName = try { extractor.uploaderName } catch (e: Exception) { null },
                uploaderAvatars = try { extractor.uploaderAvatars.map { it.url } } catch (e: Exception) { emptyList() },
                uploaderUrl = try { extractor.uploaderUrl } catch (e: Exception) { null },
                bannerImages = try { Collections.emptyList<ImageItem>().map { it.url } } catch (e: Exception) { emptyList() },
                thumbnails = try { extractor.thumbnails.map { it.url } } catch (e: Exception) { emptyList() },
                streamCount = try { extractor.streamCount } catch (e: Exception) { null },
                description = try { extractor.description.content } catch (e: Exception) { null },
                mixType = try {
                    // A playlistType of 0 gives a null mixType. Any other value, for example 3, is
                    // turned into a name by Utils.mixTypeName(3).
                    val t = extractor.playlistType
                    if (t == 0) null else Utils.mixTypeName(t)
                } catch (e: Exception) { null }
            )
            paging.handler.post(ReplyTask(22, listener, meta))
        } catch (e: Exception) {
            paging.handler.post(ReplyTask(23, listener, e))
        }
    }

    /**
     * Only paging's handler is used; no session or page is stored. Success 27 carries the
     * suggestion list as the extractor returns it, and failure 28 carries the exception.
     */
    private fun loadSuggestions(service: Long, query: String, paging: PagingState, listener: PigeonReplyHandler) {
        try {
            // Here the url argument is the search query to complete.
            val suggestions = ErrorWrapper.service(service.toInt()).suggestionExtractor().suggestionList(query)
            paging.handler.post(ReplyTask(27, listener, suggestions))
        } catch (e: Exception) {
            paging.handler.post(ReplyTask(28, listener, e))
        }
    }

    private fun CookieApiHandler.loadRelatedItems(serviceId: Long, streamUrl: String, replyTo: PigeonReplyHandler) {
        try {
            val info = getStreamInfo(serviceId.toInt(), streamUrl)
            val relatedItems = info.relatedItems
            // A missing related-items object and a null entry list both give an empty list, so
            // success (0) always carries a non-null list.
            val entries = if (relatedItems != null) {
                val raw = relatedItems.items
                if (raw != null) raw else emptyList<Any>()
            } else {
                emptyList<Any>()
            }
            handler.post(PigeonReplyTask(0, replyTo, entries))
        } catch (e: Exception) {
            handler.post(PigeonReplyTask(1, replyTo, e))
        }
    }

    /**
     * Any throw from the fetch or from the DTO conversion gives failure 3. Success 2 carries the
     * converted details.
     */
    private fun CookieApiHandler.loadStreamInfoResult(serviceId: Long, streamUrl: String, replyTo: PigeonReplyHandler) {
        try {
            val fullInfo = getStreamInfo(serviceId.toInt(), streamUrl)
            val dto = CompatUtils.toDetailsResult(fullInfo)
            handler.post(PigeonReplyTask(2, replyTo, dto))
        } catch (e: Exception) {
            handler.post(PigeonReplyTask(3, replyTo, e))
        }
    }

    /**
     * Only a failing getStreamInfo ends this early, with failure 5. Every later list and field is
     * guarded, so info that is only partly readable still gives success 4, with empty lists or
     * null fields where reads failed.
     */
    private fun CookieApiHandler.loadStreamInfo() {
        val targetService = serviceId
        val targetUrl = url
        val replyTo = listener as PigeonReplyHandler
        val sId = targetService.toInt()

        val info = try {
            getStreamInfo(sId, targetUrl)
        } catch (e: Exception) {
            handler.post(PigeonReplyTask(5, replyTo, e))
            return
        }

        // Each list falls back to empty on failure; each field falls back to null.
        val audio = try { info.audioStreams.map { CompatUtils.toAudioStreamDto(it) } } catch (e: Exception) { emptyList() }
        val videoOnly = try {
            // Each field is read on its own, so one unreadable field leaves the other fields of
            // that stream filled. Only a throw from reading the list itself empties the whole
            // list. The video streams below use the same mapping.
            info.videoOnlyStreams.map { s ->
                VideoStreamDto(
                    url = try { s.content } catch (e: Exception) { null },
                    resolution = try { s.resolution } catch (e: Exception) { null },
                    bitrate = try { s.bitrate.toLong() } catch (e: Exception) { null },
                    formatName = try { s.format?.name } catch (e: Exception) { null },
                    formatSuffix = try { s.format?.suffix } catch (e: Exception) { null },
                    formatMimeType = try { s.format?.mimeType } catch (e: Exception) { null },
                    isVideoOnly = try { s.isVideoOnly } catch (e: Exception) { null }
                )
            }
        } catch (e: Exception) { emptyList() }
        val video = try {
            info.videoStreams.map { s ->
                VideoStreamDto(
                    url = try { s.content } catch (e: Exception) { null },
                    resolution = try { s.resolution } catch (e: Exception) { null },
                    bitrate = try { s.bitrate.toLong() } catch (e: Exception) { null },
                    formatName = try { s.format?.name } catch (e: Exception) { null },
                    formatSuffix = try { s.format?.suffix } catch (e: Exception) { null },
                    formatMimeType = try { s.format?.mimeType } catch (e: Exception) { null },
                    isVideoOnly = try { s.isVideoOnly } catch (e: Exception) { null }
                )
            }
        } catch (e: Exception) { emptyList() }
        val subtitles = try {
            info.subtitlesDefault.map { sub ->
                SubtitleStreamDto(
                    url = try { sub.content } catch (e: Exception) { null },
                    format = try { sub.format?.name } catch (e: Exception) { null },
                    locale = try { sub.locale?.language } catch (e: Exception) { null },
                    isAutoGenerated = try { sub.isAutoGenerated } catch (e: Exception) { null }
                )
            }
        } catch (e: Exception) { emptyList() }
        val segments = try {
            info.streamSegments.map { seg ->
                SegmentDto(
                    url = try { seg.url } catch (e: Exception) { null },
                    title = try { seg.title } catch (e: Exception) { null },
                    previewUrl = try { seg.previewUrl } catch (e: Exception) { null },
                    startTimeSeconds = try { seg.startTimeSeconds.toLong() } catch (e: Exception) { null }
                )
            }
        } catch (e: Exception) { emptyList() }
        val frames = try {
            info.frames.map { f ->
                FramesetDto(
                    urls = try { f.urls } catch (e: Exception) { null },
                    width = try { f.frameWidth.toLong() } catch (e: Exception) { null },
                    height = try { f.frameHeight.toLong() } catch (e: Exception) { null },
                    totalCount = try { f.totalCount.toLong() } catch (e: Exception) { null }
                )
            }
        } catch (e: Exception) { emptyList() }
        try {
            // The arguments are passed by position and must stay in StreamsDto's order: audio,
            // video-only, video, subtitles, segments, frames.
            val result = StreamsDto(audio, videoOnly, video, subtitles, segments, frames)
            handler.post(PigeonReplyTask(4, replyTo, result))
        } catch (e: Exception) {
            handler.post(PigeonReplyTask(5, replyTo, e))
        }
    }

    private fun loadKioskContent(service: Long, kioskId: String, loader: PageLoader, listener: PigeonReplyHandler) {
        try {
            val svc = ErrorWrapper.service(service.toInt())
            val kiosk = svc.kioskList().requestFor(kioskId)
            val deviceLocale = Locale.getDefault()
            // The Localization takes the device country as is, while the content country falls
            // back to US when it is empty. A device locale of "de" with no country gives
            // Localization("de", "") and ContentCountry("US").
            kiosk.localization = Localization(deviceLocale.language, deviceLocale.country)
            val country = Locale.getDefault().country.ifEmpty { "US" }
            kiosk.contentCountry = ContentCountry(country)
            kiosk.fetchPage()
            // Only StreamItem items are kept; other result kinds in the page are dropped, so the list can
            // be shorter than the page.
            val items = kiosk.initialPage.items.filterIsInstance<StreamItem>().map { CompatUtils.toStreamItemDto(it) }
            // The last argument is 0 for the device-locale attempt, and the fallback below posts
            // 1. This tells the two sources apart, and neither path uses the numbered ReplyTask
            // form.
            loader.handler.post(ListReplyTask(listener, ArrayList<Any>(items), 0))
        } catch (e: Exception) {
            // Retry with a fixed en/US localization; report the first failure if that fails too.
            try {
                val svc = ErrorWrapper.service(service.toInt())
                // The service and kiosk are looked up again, so no setting from the first kiosk
                // carries over into the retry.
                val kiosk = svc.kioskList().requestFor(kioskId)
                kiosk.localization = Localization("en", "US")
                kiosk.contentCountry = ContentCountry("US")
                kiosk.fetchPage()
                val items = kiosk.initialPage.items.filterIsInstance<StreamItem>().map { CompatUtils.toStreamItemDto(it) }
                loader.handler.post(ListReplyTask(listener, ArrayList<Any>(items), 1))
            } catch (fallbackError: Exception) {
                // The error from the first attempt is reported, not fallbackError, so the caller sees why the
                // device-locale request failed rather than the fallback's failure.
                loader.handler.post(ReplyTask(19, listener, e))
            }
        }
    }

    private fun loadComments(service: Long, streamUrl: String, holder: CommentsHolder, listener: ReplyCallback) {
        try {
            val svc = ErrorWrapper.service(service.toInt())
            val linkHandler = svc.commentsLinkFactory()
            // A null link factory and a null extractor both reach the throw below, and so both end
            // in failure 16.
            val extractor = if (linkHandler != null) svc.commentsExtractor(linkHandler.fromUrl(streamUrl)) else null
            if (extractor == null) {
                throw Exception("Comments not supported for service $service")
            }
            extractor.fetchPage()
            // As with playlists, the extractor is stored before initialPage is read. A failure
            // there leaves pages with the earlier page.
            holder.extractors.put(service, extractor)
            val page = extractor.initialPage
            holder.pages.put(service, page)
            val comments = page.items.map { CompatUtils.toCommentDto(it) }
            // hasNextPage is read from the stored page, which later paging relies on. The third
            // field is always null here.
            val dto = CommentsPageDto(comments, page.hasNextPage(), null)
            // Success 15 carries the page's comments in order, together with the next-page flag.
            holder.handler.post(ReplyTask(15, listener, dto))
        } catch (e: Exception) {
            holder.handler.post(ReplyTask(16, listener, e))
        }
    }

    private fun loadFeed(service: Long, channelUrl: String, holder: PageHolder, listener: ReplyCallback) {
        try {
            val svc = ErrorWrapper.service(service.toInt())
            val feedExtractor = svc.feedExtractor(channelUrl)
            // A service with no feed extractor for this URL throws, which ends in failure 9.
            if (feedExtractor == null) {
                throw Exception("Feed not available for this channel")
            }
            feedExtractor.fetchPage()
            // Unlike playlists and comments, initialPage is read before either map is written. If
            // reading it throws, both maps keep the earlier feed extractor and page.
            val page = feedExtractor.initialPage
            holder.feedExtractors.put(service, feedExtractor)
            holder.feedPages.put(service, page)
            val items = page.items.map { CompatUtils.toStreamItemDto(it) }
            holder.handler.post(ReplyTask(8, listener, items))
        } catch (e: Exception) {
            holder.handler.post(ReplyTask(9, listener, e))
        }
    }

    /**
     * Only creating the extractor or fetchPage() sends the failure reply (5). Each DTO field that fails
     * falls back on its own.
     */
    private fun loadChannel(service: Long, channelUrl: String, holder: PageHolder, listener: ReplyCallback) {
        try {
            val svc = ErrorWrapper.service(service.toInt())
            val channelExtractor = svc.channelExtractor(channelUrl)
            channelExtractor.fetchPage()
            // Only the extractor is stored for channels; no page is kept, so the channel's state
            // for this service is this extractor alone.
            holder.channelExtractors.put(service, channelExtractor)
            val dto = ChannelDto(
                id = try { channelExtractor.id } catch (e: Exception) { null },
                name = try { channelExtractor.name } catch (e: Exception) { null },
                url = try { channelExtractor.url } catch (e: Exception) { null },
                avatars = try { channelExtractor.avatars.map { it.url } } catch (e: Exception) { emptyList() },
                banners = try { channelExtractor.banners.map { it.url } } catch (e: Exception) { emptyList() },
                description = try { channelExtractor.description } catch (e: Exception) { null },
                feedUrl = try { channelExtractor.feedUrl } catch (e: Exception) { null },
                subscriberCount = try { channelExtractor.subscriberCount } catch (e: Exception) { null },
                isVerified = try { channelExtractor.isVerified } catch (e: Exception) { false },
                tabs = try { channelExtractor.tabs.map { it.contentFilters.firstOrNull() ?: "unknown" } } catch (e: Exception) { emptyList() }
            )
            holder.handler.post(ReplyTask(4, listener, dto))
        } catch (e: Exception) {
            holder.handler.post(ReplyTask(5, listener, e))
        }
    }

    /**
     * Nothing is stored in the loader; only its handler is used. A service without a subscription
     * extractor throws, which ends in failure 13.
     */
    private fun PageLoader.loadSubscription(service: Long, url: String, listener: PigeonReplyHandler) {
        try {
            val svc = ErrorWrapper.service(service.toInt())
            val extractor = svc.subscriptionExtractor()
            if (extractor == null) {
                throw Exception("Subscriptions not supported by service $service")
            }
            val items = extractor.fromChannelUrl(url).map { item ->
                SubscriptionItemDto(item.serviceId.toLong(), item.url, item.name)
            }
            handler.post(PigeonReplyTask(12, listener, items))
        } catch (e: Exception) {
            handler.post(PigeonReplyTask(13, listener, e))
        }
    }
}
