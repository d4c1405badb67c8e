/*
 * Carries out one of many unrelated jobs, picked by the integer kind, using three untyped payload
 * objects that each branch casts to the types it expects. Most branches take an input string, an
 * owner that exposes a Handler, and a result callback. They do the blocking lookup or extraction
 * inside run(), then post a reply task to that owner's handler carrying either the built DTO or
 * the caught exception, so the callback runs on the handler's thread. Other branches update player
 * period tracking, release an AudioTrack, write to a socket stream, finish fragment transitions,
 * or forward to Firestore and focus-block code. A caller must pair each kind with the payload
 * types its branch casts to, or run() throws a cast exception.
 */
package app.dispatch

import app.media.PeriodKey
import app.media.PeriodQueueSource
import app.media.TimelinePeriod
import analytics.AnalyticsCollector
import android.media.AudioTrack
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import app.bridge.ReplyCallback
import app.bridge.PigeonReplyHandler
import app.bridge2.BooleanReplyTask
import app.bridge2.PigeonReplyTask
import app.bridge2.ResultReplyTask
import app.bridge2.ValueReplyTask
import app.comments.CommentsApiImpl
import app.bridge2.PageLoader
import app.bridge.ChannelDto
import app.bridge.CommentsPageDto
import app.bridge.FramesetDto
import app.bridge.PageDto
import app.bridge.PlaylistDto
import app.bridge.SegmentDto
import app.bridge.StreamsDto
import app.bridge.SubtitleStreamDto
import app.bridge.VideoStreamDto
import app.dispatch.CookieApiHandler
import app.downloader.DownloaderImpl
import app.focus2.FocusAppUtils
import app.comments.CommentsHolder
import app.util.CompatUtils
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.core.AsyncEventListener
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.model.mutation.Mutation
import com.evtedor.studytube.FocusBlockService
import java.io.OutputStream
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.ExecutorService

/**
 * Runnable that performs one of several jobs, selected by [kind],
 * on the three objects it was created with.
 */
class FetchTask : Runnable {
    /**
     * Selects the branch of run(). The values are the companion constants, and any value with no
     * branch of its own, such as a negative number or 29, falls to the final else case.
     */
    @JvmField val kind: Int
    /**
     * The three payload slots have no fixed type. Each branch casts them differently, so the same
     * slot holds a URL in one job and a loader or fragment operation in another.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?

    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        kind: Int
    ) {
        // The constructor takes kind as its last argument, after the three payloads, so a call
        // reads FetchTask(a, b, c, KIND).
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Several casts are to generic types, such as AsyncEventListener<Any?> and List<Mutation>. At
     * runtime only the raw class is checked, so a wrong element type fails later, where the
     * element is used, rather than at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // In most branches the payload casts sit before the try block. A mismatched payload type
        // therefore throws out of run() instead of being posted to the callback as a failure.
        when (kind) {
            UPDATE_MEDIA_PERIOD_QUEUE -> {
                val owner = first as PeriodQueueSource
                val queue = second as ImmutableList.Builder<*>
                val readingPeriod = third as PeriodKey?
                val collector = owner.collector
                // The builder is built here, so whatever was added to it before this task ran
                // makes up the new queue.
                val periods = queue.build()
                val tracker = collector.periodQueue
                val player = collector.player
                tracker.queue = ImmutableList.copyOf(periods)
                // playing and reading are set only for a non-empty list, and then readingPeriod must
                // be non-null or !! throws. With an empty list they keep their previous values.
                if (!periods.isEmpty()) {
                    // Element 0 of the new queue becomes the playing period. For example, queue
                    // [A, B, C] with readingPeriod B sets playing to A and reading to B.
                    tracker.playing = periods.get(0) as PeriodKey
                    tracker.reading = readingPeriod!!
                }
                // playerPeriod is created on the first update that finds it null and is reused after
                // that.
                if (tracker.playerPeriod == null) {
                    // findPlayerPeriod receives the freshly stored queue and playing period.
                    // tracker.period is cast to a non-null TimelinePeriod, so it must already be
                    // set when playerPeriod is still null.
                    tracker.playerPeriod = AnalyticsCollector.PeriodQueue.findPlayerPeriod(player, tracker.queue as ImmutableList<*>, tracker.playing as PeriodKey?, tracker.period as TimelinePeriod)
                }
                // This runs on every update, after queue, playing and reading have been assigned,
                // and uses the player's current timeline at the moment the task runs.
                tracker.updateTimelines((player as PlayerCore).currentTimeline())
            }

            WEB_PAGE_CREATED_SIGNAL -> {
                val impl = first as web.PageConnection
                val pid = second as String
                val result = third as web.NavigationResult
                val parent = impl.owner
                val cb = parent.callback as web.PageCallback
                val activity = cb.activity
                // The page id is stored on the callback before the extras are checked, so it is
                // recorded even when no bundle comes back.
                cb.pageId = pid

                val bundle = result.extras()
                // A bundle is stored, keyed by the result's URL, only when it is non-null. refresh()
                // on the activity runs either way.
                if (bundle != null) {
                    val url = result.url()
                    activity.delegate.store.bundles.put(url, bundle)
                    activity.bundleStored = true
                }
                activity.refresh()
            }

            RELEASE_AUDIO_TRACK -> {
                val audioTrack = first as AudioTrack
                val handler = second as Handler
                val listeners = third as mediautil.EventListeners
                try {
                    // flush() discards queued audio data before release(). If either call throws,
                    // the finally block below still runs, and the exception then leaves run().
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // The listener task, built with code 5, is posted only while the handler's
                    // looper thread is still alive, so nothing is queued to a thread that has
                    // ended.
                    if (handler.looper.thread.isAlive) {
                        handler.post(TaskRunner(listeners, 5))
                    }
                    // pendingCount is shared by all releases and guarded by lock. Each release
                    // decrements it exactly once, and the one that reaches 0 shuts the shared
                    // executor down and nulls it. For example, with two releases pending, the
                    // first leaves 1 and the second reaches 0.
                    synchronized(audio.AudioTrackRelease.lock) {
                        if (--audio.AudioTrackRelease.pendingCount == 0) {
                            val executor: ExecutorService = audio.AudioTrackRelease.executor
                            // shutdown() lets tasks already submitted finish but accepts no new
                            // ones.
                            executor.shutdown()
                            audio.AudioTrackRelease.executor = null
                        }
                    }
                }
            }

            WEBSOCKET_WRITE -> {
                val impl = first as web.SocketWriter
                // The whole array is written in one call. No reply is posted for this job, whether
                // the write succeeds or fails.
                val bytes = second as ByteArray
                try {
                    (impl.output as OutputStream).write(bytes)
                } catch (e: Exception) {
                    // Write failures are ignored.
                }
            }

            CHANNEL_UPLOADS -> {
                val channelUrl = first as String
                val impl = second as PageLoader
                val result = third as Function1<*, *>
                try {
                    // The channel page is fetched first and its url is passed to feedExtractor.
                    // The feed's initial page is then converted and posted with code 25, and a
                    // failure at any step is posted with code 26.
                    val service = app.extractor.ServiceRegistry.defaultService
                    val channel = service.channelExtractor(channelUrl)
                    channel.fetchPage()
                    val feed = service.feedExtractor(channel.url)
                    feed.fetchPage()
                    impl.handler
                        .post(DispatchTask(25, result, CompatUtils.toStreamListPageDto(feed.initialPage)))
                } catch (e: Exception) {
                    impl.handler.post(DispatchTask(26, result, e))
                }
            }
            CHANNEL_INFO -> {
                val channelUrl = first as String
                val impl = second as PageLoader
                val result = third as Function1<*, *>
                try {
                    val channel = app.extractor.ServiceRegistry.defaultService.channelExtractor(channelUrl)
                    channel.fetchPage()
                    // Each field is read in its own try, so a getter that throws nulls only that
                    // field. Only a failure in channelExtractor() or fetchPage() fails the whole
                    // request, with code 18.
                    val contentFilters = try {
                        // The content filters of all tabs are flattened into one list. For
                        // example, tabs with [a] and [b, c] give [a, b, c].
                        channel.tabs.flatMapTo(ArrayList<String?>()) { tab -> tab.contentFilters }
                    } catch (e: Exception) {
                        null
                    }
                    val id = try { channel.id } catch (e: Exception) { null }
                    val name = try { channel.name } catch (e: Exception) { null }
                    val url = try { channel.url } catch (e: Exception) { null }
                    // Only the url of each avatar or banner image is kept.
                    val avatars = try { channel.avatars.map { it.url } } catch (e: Exception) { null }
                    val banners = try { channel.banners.map { it.url } } catch (e: Exception) { null }
                    val description = try { channel.description } catch (e: Exception) { null }
                    val feedUrl = try { channel.feedUrl } catch (e: Exception) { null }
                    val subscriberCount = try { channel.subscriberCount } catch (e: Exception) { null }
                    val verified = try { channel.isVerified } catch (e: Exception) { null }
                    // ChannelDto takes its fields by position, so this argument order must match
                    // its constructor.
                    val channelDto = ChannelDto(
                        id, name, url, avatars, banners, description,
                        feedUrl, subscriberCount, verified, contentFilters
                    )
                    // Success is posted with code 27. Fields that failed individually arrive as
                    // null inside an otherwise successful reply.
                    impl.handler.post(DispatchTask(27, result, channelDto))
                } catch (e: Exception) {
                    impl.handler.post(DispatchTask(18, result, e))
                }
            }
            TRENDING_NEXT_PAGE -> {
                val impl = first as PageLoader
                val page = second as PageDto
                val result = third as Function1<*, *>
                try {
                    var kiosk: app.extractor.KioskExtractor
                    try {
                        // The kiosk is looked up by the id "Trending". If that throws, the default
                        // kiosk is used, and a failure there reaches the outer catch and is posted
                        // with code 19.
                        kiosk = app.extractor.ServiceRegistry.defaultService.kioskList().requestFor("Trending")
                    } catch (e: Exception) {
                        // Fall back to the default kiosk.
                        kiosk = app.extractor.ServiceRegistry.defaultService.kioskList().defaultKioskExtractor()
                    }

                    // The locale is applied to the kiosk before the page request is made.
                    PageLoader.applyLocale(kiosk)
                    // The bridge PageDto is converted to the extractor's page type, so getPage
                    // continues from the page the caller supplied.
                    val nextPage = kiosk.getPage(CompatUtils.toPage(page))

                    impl.handler
                        .post(PigeonReplyTask(
                            18,
                            result,
                            CompatUtils.toStreamListPageDto(nextPage)
                        ))
                } catch (e: Exception) {
                    impl.handler.post(PigeonReplyTask(19, result, e))
                }
            }


            KIOSK_CONTENT -> {
                val kioskId = first as String
                val impl = second as PageLoader
                val result = third as Function1<*, *>
                try {
                    // The kiosk id is passed straight to loadInitialPage. Success is posted with
                    // code 24 and failure with code 15.
                    val page = PageLoader.loadInitialPage(kioskId)
                    impl.handler
                        .post(PigeonReplyTask(
                            24,
                            result,
                            CompatUtils.toStreamListPageDto(page)
                        ))

                } catch (e: Exception) {
                    impl.handler.post(PigeonReplyTask(15, result, e))
                }
            }
            PLAYLIST_URL_ID -> {
                val playlistUrl = first as String
                val impl = second as PageLoader
                val result = third as Function1<*, *>
                // An unparsable URL yields a null id.
                val id = try {
                    links.LinkFactories.PLAYLIST.fromUrl(playlistUrl).id
                } catch (e: Exception) {
                    null
                }
                // Parse failures have already become null, so this try only catches a failure
                // while building or posting the reply. The id, possibly null, is posted with code
                // 27.
                try {
                    impl.handler
                        .post(PigeonReplyTask(
                            27,
                            result,
                            id
                        ))

                } catch (e: Exception) {
                    impl.handler.post(PigeonReplyTask(28, result, e))
                }
            }
            CHANNEL_URL_ID -> {
                val channelUrl = first as String
                val impl = second as PageLoader
                val result = third as Function1<*, *>
                // An unparsable URL yields a null id.
                val id = try {
                    links.LinkFactories.CHANNEL.fromUrl(channelUrl).id
                } catch (e: Exception) {
                    null
                }
                // This branch follows PLAYLIST_URL_ID but uses the channel link factory and posts
                // with codes 25 and 26.
                try {
                    impl.handler
                        .post(PigeonReplyTask(
                            25,
                            result,
                            id
                        ))

                } catch (e: Exception) {
                    impl.handler.post(PigeonReplyTask(26, result, e))
                }
            }
            VALIDATE_STREAM_URL -> {
                val url = first as String
                val impl = second as PageLoader
                val result = third as Function1<*, *>
                try {
                    // Only whether fromUrl throws matters here, and the parsed link is discarded.
                    // A successful parse posts 0 and a parse that throws posts 1.
                    links.LinkFactories.STREAM.fromUrl(url)
                    impl.handler.post(BooleanReplyTask(result as PigeonReplyHandler, 0))
                } catch (e: Exception) {
                    impl.handler.post(BooleanReplyTask(result as PigeonReplyHandler, 1))
                }
            }
            STREAM_URL_ID -> {
                val url = first as String
                val impl = second as PageLoader
                val result = third as Function1<*, *>
                // An unparsable URL yields a null id.
                val id = try {
                    links.LinkFactories.STREAM.fromUrl(url).id
                } catch (e: Exception) {
                    null
                }
                try {
                    // The id, which is null for an unparsable URL, is posted with code 29.
                    impl.handler.post(PigeonReplyTask(29, result, id))
                } catch (e: Exception) {
                    impl.handler.post(app.bridge2.CallbackTask(0, result, e))
                }
            }
            VALIDATE_CHANNEL_URL -> {
                val url = first as String
                val impl = second as PageLoader
                val result = third as Function1<*, *>
                try {
                    // This is the same check as VALIDATE_STREAM_URL, using the channel link
                    // factory.
                    links.LinkFactories.CHANNEL.fromUrl(url)
                    impl.handler.post(BooleanReplyTask(result as PigeonReplyHandler, 0))
                } catch (e: Exception) {
                    impl.handler.post(BooleanReplyTask(result as PigeonReplyHandler, 1))
                }
            }
            VALIDATE_PLAYLIST_URL -> {
                val url = first as String
                val impl = second as PageLoader
                val result = third as Function1<*, *>
                try {
                    // This is the same check as VALIDATE_STREAM_URL, using the playlist link
                    // factory.
                    links.LinkFactories.PLAYLIST.fromUrl(url)
                    impl.handler.post(BooleanReplyTask(result as PigeonReplyHandler, 0))
                } catch (e: Exception) {
                    impl.handler.post(BooleanReplyTask(result as PigeonReplyHandler, 1))
                }
            }
            SHARED_ELEMENTS_END -> {
                val inOperation = first as fragment.FragmentOperation
                val outOperation = second as fragment.FragmentOperation
                val effect = third as fragment.TransitionEffect
                val inFragment = inOperation.fragment
                val outFragment = outOperation.fragment
                val isPop = effect.isPop

                // A pop uses the outgoing fragment's callback; otherwise the incoming fragment's
                // is used. It is told that the entering shared elements reached their end state.
                val sharedElementCallback = if (isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
                // The keys and values of lastInViews are copied into two separate lists. They line
                // up by position because both are read from the same map in its iteration order.
                val sharedElements = effect.lastInViews
                // The third list passed is null. Nothing is called when the chosen fragment has no
                // enter transition callback.
                sharedElementCallback?.onSharedElementEnd(ArrayList(sharedElements.keys), ArrayList(sharedElements.values), null)
            }

            FIRST_COMMENTS_PAGE -> {
                val streamUrl = first as String
                val impl = second as CommentsApiImpl
                val result = third as Function1<*, *>
                try {
                    val service = app.extractor.ServiceRegistry.defaultService
                    val factory = links.LinkFactories.COMMENTS
                    val extractor: app.extractor.CommentsExtractor? =
                        if (factory == null) null else service.commentsExtractor(factory.fromUrl(streamUrl))
                    extractor!!.fetchPage()
                    // The extractor and its initial page are stored on impl, replacing any kept
                    // from an earlier request.
                    impl.extractor = extractor
                    val page = extractor.initialPage
                    impl.page = page
                    // replyPages is cleared and then gets exactly one entry per comment, in the
                    // same order as the posted comments, so index i belongs to comment i. A
                    // comment whose replies cannot be read adds null, which keeps the indexes
                    // aligned.
                    impl.replyPages.clear()
                    val comments = page.items.map { item ->
                        val replies = try {
                            item.replies
                        } catch (e: Exception) {
                            null
                        }
                        impl.replyPages.add(replies)
                        CompatUtils.toCommentDto(item)
                    }

                    // hasNextPage is taken from the fetched page, so the caller learns whether
                    // more comments follow. The third field is always null in this reply.
                    val fetched = CommentsPageDto(comments, page.hasNextPage(), null)

                    // Success posts a ValueReplyTask, with result cast to ReplyCallback. Any
                    // failure, including a null extractor hitting !!, posts a ResultReplyTask with
                    // code 0.
                    impl.handler
                        .post(ValueReplyTask(result as ReplyCallback, fetched, 1))

                } catch (e: Exception) {
                    impl.handler
                        .post((ResultReplyTask(result, e, 0)))

                }
            }
            DECODE_URL -> {
                val url = first as String
                val impl = second as CookieApiHandler
                val result = third as Function1<*, *>
                try {
                    // Percent escapes are decoded and '+' becomes a space, so "a%20b+c" gives "a b
                    // c". A malformed escape such as "%zz" throws and is posted with code 8.
                    val decodedUrl = URLDecoder.decode(url, "UTF-8")
                    impl.handler.post(ResultReplyTask(result, decodedUrl, 7))
                } catch (e: java.lang.Exception) {
                    impl.handler.post(ResultReplyTask(result, e, 8))
                }
            }
            GET_COOKIES -> {
                val url = first as String
                val impl = second as CookieApiHandler
                val result = third as Function1<*, *>
                try {
                    // getCookie returns all cookies stored for the URL as one string, or null if
                    // there are none. A null is still posted as a success, with code 5.
                    val cookies = CookieManager.getInstance().getCookie(url)
                    impl.handler.post(ResultReplyTask(result, cookies, 5))
                } catch (e: java.lang.Exception) {
                    impl.handler.post(ResultReplyTask(result, e, 6))
                }
            }
            SAVE_COOKIES -> {
                val cookies = first as String
                val impl = second as CookieApiHandler
                val result = third as Function1<*, *>
                try {
                    // The cookies are stored in two places: the downloader's cookie map under
                    // "recaptcha_cookies", and the app preferences under "prefs_cookies_key".
                    DownloaderImpl.getInstance().cookies
                        .put("recaptcha_cookies", cookies)

                    // If impl.context is null, !! throws after the downloader map has already been
                    // updated, and the failure is posted with code 4. commit() writes the
                    // preference synchronously on the thread running this task.
                    FocusAppUtils.getAppPreferences(
                        impl.context!!
                    ).edit()
                        .putString("prefs_cookies_key", cookies).commit()

                    // Success posts a TaskRunner with code 11, which carries no value.
                    impl.handler.post(TaskRunner(result, 11))
                } catch (error: java.lang.Exception) {
                    impl.handler.post(ResultReplyTask(result, error, 4))
                }
            }
            PLAYLIST_INFO -> {
                val playlistUrl = first as String
                val impl = second as PageLoader
                val result = third as Function1<*, *>
                try {

                    // Only the URL parse, extractor creation and fetchPage() fail the whole
                    // request, with code 17. Each field below falls back to null on its own.
                    val playlistExtractor = app.extractor.ServiceRegistry.defaultService.playlistExtractor(
                        links.LinkFactories.PLAYLIST.fromUrl(playlistUrl)
                    )
                    playlistExtractor.fetchPage()

                    val id = try { playlistExtractor.id } catch (e: Exception) { null }
                    val name = try { playlistExtractor.name } catch (e: Exception) { null }
                    val url = try { playlistExtractor.link.url } catch (e: Exception) { null }
                    val uploaderName = try { playlistExtractor.uploaderName } catch (e: Exception) { null }
                    val uploaderAvatars = try { playlistExtractor.uploaderAvatars.map { it.url } } catch (e: Exception) { null }
                    val uploaderUrl = try { playlistExtractor.uploaderUrl } catch (e: Exception) { null }
                    val banners = try {
                        Collections.emptyList<items.ImageItem>().map { it.url }
                    } catch (e: Exception) {
                        null
                    }
                    val thumbnails = try { playlistExtractor.thumbnails.map { it.url } } catch (e: Exception) { null }
                    val streamCount = try { playlistExtractor.streamCount } catch (e: Exception) { null }
                    // The description is an object, and only its content text is kept.
                    val description = try { playlistExtractor.description.content } catch (e: Exception) { null }
                    // 0 stands for no playlist type.
                    val playlistType = try {
                        val type = playlistExtractor.playlistType
                        if (type != 0) Utils.mixTypeName(type) else null
                    } catch (e: Exception) {
                        null
                    }

                    // PlaylistDto takes its eleven fields by position, so this order must match
                    // its constructor.
                    val playlist = PlaylistDto(
                        id,
                        name,
                        url,
                        uploaderName,
                        uploaderAvatars,
                        uploaderUrl,
                        banners,
                        thumbnails,
                        streamCount,
                        description,
                        playlistType
                    )

                    impl.handler.post(ResultReplyTask(result, playlist, 16)) // Main thread

                } catch (e: Exception) {
                    impl.handler.post(ResultReplyTask(result, e, 17))
                }
            }
            PLAYLIST_PAGE -> {
                val playlistUrl = first as String
                val impl = second as PageLoader
                val result = third as Function1<*, *>
                try {
                    val playlistExtractor = app.extractor.ServiceRegistry.defaultService.playlistExtractor(
                        links.LinkFactories.PLAYLIST.fromUrl(playlistUrl)
                    )
                    playlistExtractor.fetchPage()
                    // Only the playlist's initial page is converted and sent. Success is posted
                    // with code 14 and failure with code 15.
                    val fetched = CompatUtils.toStreamListPageDto(playlistExtractor.initialPage)

                    impl.handler.post(ResultReplyTask(result, fetched, 14)) // Main thread

                } catch (e: Exception) {
                    impl.handler.post(ResultReplyTask(result, e, 15))
                }
            }
            SEARCH_SUGGESTIONS -> {
                val query = first as String
                val impl = second as PageLoader
                val result = third as Function1<*, *>
                try {

                    // A new SuggestionExtractor is built for each request, and suggestionList runs
                    // the query on the thread running this task.
                    val suggestions = app.extractor.SuggestionExtractor(app.extractor.ServiceRegistry.defaultService, 3)
                        .suggestionList(query)

                    impl.handler.post(ResultReplyTask(result, suggestions, 29)) // Main thread
                } catch (e: Exception) {
                    impl.handler.post(ResultReplyTask(result, e, 20))
                }
            }
            RELATED_ITEMS -> {
                val impl = first as CommentsHolder
                val streamUrl = second as String
                val result = third as Function1<*, *>
                try {
                    // A null from relatedItems or from items becomes an empty list, which is still
                    // posted as a success.
                    val relatedItems = impl.extractorFor(streamUrl).relatedItems?.items ?: emptyList()
                    // The item list, possibly empty, is converted by toSearchResult and posted
                    // with code 5. Failures, including any from extractorFor, are posted with code
                    // 6.
                    val fetched = CompatUtils.toSearchResult(relatedItems)
                    (impl.handler).post(app.bridge2.CallbackTask(5, result, fetched))
                } catch (exception: Exception) {
                    (impl.handler).post(app.bridge2.CallbackTask(6, result, exception))
                }
            }
            STREAM_INFO -> {
                val impl = first as CommentsHolder
                val streamUrl = second as String
                val result = third as Function1<*, *>
                try {
                    val extractor = impl.extractorFor(streamUrl)
                    // Any exception that escapes extractorFor or toDetailsResult is posted with
                    // code 8. Success is posted with code 7.
                    val fetched = CompatUtils.toDetailsResult(extractor)

                    (impl.handler).post(app.bridge2.CallbackTask(7, result, fetched))
                } catch (e: Exception) {
                    (impl.handler).post(app.bridge2.CallbackTask(8, result, e))
                }
            }
            STREAM_SEGMENTS -> {
                val impl = first as CommentsHolder
                val streamUrl = second as String
                val result = third as Function1<*, *>
                try {
                    val segments = impl.extractorFor(streamUrl).streamSegments
                    val list: MutableList<SegmentDto> = ArrayList()
                    // Each segment yields one SegmentDto even if every getter throws, so the list
                    // length equals the segment count. For example, a segment whose title getter
                    // fails gives SegmentDto(url, null, previewUrl, start).
                    for (segment in segments) {
                        var url: String? = null
                        var title: String? = null

                        try {
                            url = segment.url
                        } catch (e: Exception) {
                        }
                        try {
                            title = segment.title
                        } catch (e: Exception) {
                        }

                        var previewUrl: String? = null
                        try {
                            previewUrl = segment.previewUrl
                        } catch (e: Exception) {
                        }
                        var startTimeSeconds: Long? = null
                        try {
                            // The start time is converted to Long for the DTO.
                            startTimeSeconds = segment.startTimeSeconds.toLong()
                        } catch (e: Exception) {
                        }
                        list.add(
                            SegmentDto(
                                url, title,
                                previewUrl, startTimeSeconds
                            )
                        )
                    }
                    (impl.handler).post(app.bridge2.CallbackTask(3, result, list))
                } catch (e: Exception) {
                    (impl.handler).post(app.bridge2.CallbackTask(4, result, e))
                }
            }
            // The service and the two strings are passed on in order. No reply is posted from this
            // branch.
            FOCUS_BLOCK -> FocusBlockService.handleBlockEvent(
                first as FocusBlockService,
                second as String,
                third as String
            )
            // The larger handlers live in their own methods but read the same three payload slots.
            LOAD_STREAMS -> loadStreams()
            EXIT_TRANSITION_COMPLETE -> completeExitTransition()
            DELIVER_ASYNC_EVENT -> {
                val listener = first as AsyncEventListener<Any?>
                // snapshot is passed on uncast, and exception may be null.
                val snapshot = second
                val exception = third as FirebaseFirestoreException?
                AsyncEventListener.deliverEvent(listener, snapshot, exception)
            }
            else -> FirestoreClient.d(
                first as FirestoreClient,
                second as List<Mutation>,
                third as TaskCompletionSource<Void>
            )
        }
    }

    /**
     * Reads every stream list of the extractor. A list that cannot be read
     * becomes empty and a field that cannot be read becomes null.
     */
    private fun loadStreams() {
        val impl = first as CommentsHolder
        val streamUrl = second as String
        val result = third as Function1<*, *>
        try {
            // Apart from the extractorFor lookup, which posts code 2 on failure, every read below
            // has its own fallback. Code 1 is therefore posted even when every list comes back
            // empty.
            val extractor = impl.extractorFor(streamUrl)

            val audioStreams = try {
                extractor.audioStreams.map { CompatUtils.toAudioStreamDto(it) }
            } catch (e: Exception) {
                emptyList()
            }

            val videoOnlyStreams = try {
                extractor.videoOnlyStreams.map { stream ->
                    val format = stream.format
                    val contentUrl = try { stream.content } catch (e: Exception) { null }
                    val resolution = try { stream.resolution } catch (e: Exception) { null }
                    // The bitrate is converted to Long for the DTO. A getter that throws leaves it
                    // null for that stream only.
                    val bitrate = try { stream.bitrate.toLong() } catch (e: Exception) { null }
                    val formatName = try { format?.name } catch (e: Exception) { null }
                    val formatSuffix = try { format?.suffix } catch (e: Exception) { null }
                    val mimeType = try { format?.mimeType } catch (e: Exception) { null }
                    val isVideoOnly = try { stream.isVideoOnly } catch (e: Exception) { null }
                    VideoStreamDto(contentUrl, resolution, bitrate, formatName, formatSuffix, mimeType, isVideoOnly)
                }
            } catch (e: Exception) {
                emptyList()
            }

            val videoStreams = try {
                // This applies the same per-field mapping as videoOnlyStreams, here to
                // videoStreams. Both lists are kept separate in the result.
                extractor.videoStreams.map { stream ->
                    val format = stream.format
                    val contentUrl = try { stream.content } catch (e: Exception) { null }
                    val resolution = try { stream.resolution } catch (e: Exception) { null }
                    val bitrate = try { stream.bitrate.toLong() } catch (e: Exception) { null }
                    val formatName = try { format?.name } catch (e: Exception) { null }
                    val formatSuffix = try { format?.suffix } catch (e: Exception) { null }
                    val mimeType = try { format?.mimeType } catch (e: Exception) { null }
                    val isVideoOnly = try { stream.isVideoOnly } catch (e: Exception) { null }
                    VideoStreamDto(contentUrl, resolution, bitrate, formatName, formatSuffix, mimeType, isVideoOnly)
                }
            } catch (e: Exception) {
                emptyList()
            }

            val subtitles = try {
                // Only subtitlesDefault is read. A null format or locale gives a null field
                // through ?. instead of an exception.
                extractor.subtitlesDefault.map { subtitle ->
                    val subtitleUrl = try { subtitle.content } catch (e: Exception) { null }
                    val formatName = try { subtitle.format?.name } catch (e: Exception) { null }
                    val language = try { subtitle.locale?.language } catch (e: Exception) { null }
                    val autoGenerated = try { subtitle.isAutoGenerated } catch (e: Exception) { null }
                    SubtitleStreamDto(subtitleUrl, formatName, language, autoGenerated)
                }
            } catch (e: Exception) {
                emptyList()
            }

            val segments = try {
                // These fallbacks match the STREAM_SEGMENTS branch, except that a segment list
                // that cannot be read gives an empty list here instead of failing the request.
                extractor.streamSegments.map { segment ->
                    val url = try { segment.url } catch (e: Exception) { null }
                    val title = try { segment.title } catch (e: Exception) { null }
                    val previewUrl = try { segment.previewUrl } catch (e: Exception) { null }
                    val startTimeSeconds = try { segment.startTimeSeconds.toLong() } catch (e: Exception) { null }
                    SegmentDto(url, title, previewUrl, startTimeSeconds)
                }
            } catch (e: Exception) {
                emptyList()
            }

            val frames = try {
                // Each numeric field of a frameset is converted to Long separately, so one failing
                // getter nulls only that field.
                extractor.frames.map { frameset ->
                    val urls = try { frameset.urls } catch (e: Exception) { null }
                    val frameWidth = try { frameset.frameWidth.toLong() } catch (e: Exception) { null }
                    val frameHeight = try { frameset.frameHeight.toLong() } catch (e: Exception) { null }
                    val totalCount = try { frameset.totalCount.toLong() } catch (e: Exception) { null }
                    FramesetDto(urls, frameWidth, frameHeight, totalCount)
                }
            } catch (e: Exception) {
                emptyList()
            }

            // StreamsDto takes the six lists in this order. A list that failed to load is empty,
            // never null.
            val streams = StreamsDto(audioStreams, videoOnlyStreams, videoStreams, subtitles, segments, frames)
            impl.handler.post(app.bridge2.CallbackTask(1, result, streams))
        } catch (e: Exception) {
            impl.handler.post(app.bridge2.CallbackTask(2, result, e))
        }
    }

    private fun completeExitTransition() {
        val container = first as ViewGroup
        val view = second as View?
        val operation = third as fragment.AnimationEffect
        // endViewTransition runs before the effect is marked complete, so the container stops
        // holding the view before the operation learns that its effect is done.
        container.endViewTransition(view)
        // The effect reports its own completion to the operation reached through its
        // animationInfo.
        operation.animationInfo.operation.completeEffect(operation)
    }

    /**
     * The constants 0 to 28 select the branches of run(). Their numeric order differs from the
     * order of the branches, and they are separate from the reply codes that each branch posts.
     */
    companion object {
        const val UPDATE_MEDIA_PERIOD_QUEUE = 0
        const val RELEASE_AUDIO_TRACK = 1
        const val WEB_PAGE_CREATED_SIGNAL = 2
        const val WEBSOCKET_WRITE = 3
        const val CHANNEL_UPLOADS = 4
        const val CHANNEL_INFO = 5
        const val FIRST_COMMENTS_PAGE = 6
        const val DECODE_URL = 7
        const val GET_COOKIES = 8
        const val SAVE_COOKIES = 9
        const val PLAYLIST_INFO = 10
        const val PLAYLIST_PAGE = 11
        const val SEARCH_SUGGESTIONS = 12
        const val TRENDING_NEXT_PAGE = 13
        const val KIOSK_CONTENT = 14
        const val PLAYLIST_URL_ID = 15
        const val CHANNEL_URL_ID = 16
        const val VALIDATE_STREAM_URL = 17
        const val STREAM_URL_ID = 18
        const val VALIDATE_CHANNEL_URL = 19
        const val VALIDATE_PLAYLIST_URL = 20
        const val RELATED_ITEMS = 21
        const val STREAM_INFO = 22
        const val LOAD_STREAMS = 23
        const val STREAM_SEGMENTS = 24
        const val FOCUS_BLOCK = 25
        const val EXIT_TRANSITION_COMPLETE = 26
        const val SHARED_ELEMENTS_END = 27
        const val DELIVER_ASYNC_EVENT = 28
    }
}
