/*
 * Registers every native API of the Flutter bridge on the engine's binary messenger and
 * unregisters them again. On attach it derives a Localization and a ContentCountry from the
 * default locale and logs them. It then stores them with the downloader on ErrorWrapper and copies
 * any saved cookie string into the downloader's cookie map. After that it builds one handler
 * object per API and passes it to that API's setUp; every handler object gets the same executor
 * and main-thread handler, so all background work shares one pool. On detach each API is set up
 * again with null, and the pool is shut down last.
 */
package app.bridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.bridge2.PageLoader
import app.bridge2.PagingState
import app.comments.CommentsApiImpl
import app.dispatch.CookieApiHandler
import app.downloader.DownloaderImpl
import app.focus2.FocusAppUtils
import app.comments.CommentsHolder
import app.localization.ContentCountry
import app.localization.Localization
import app.log.LogSettings
import androidx.core.math.MathUtils
import app.output.LogOutput
import app.paging.PageHolder
import app.util.ErrorWrapper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class FlutterBridgePlugin : FlutterPlugin {

    /**
     * Pool size is twice the processor count held between 4 and 16: 2 cores give 4, 4 give 8, and
     * 12 give 24, which is cut to 16. Core and maximum size are equal and the queue is unbounded,
     * so the pool never grows past that size and extra tasks wait in the queue.
     * allowCoreThreadTimeOut lets threads idle for 60 seconds exit, so an idle plugin holds no
     * threads.
     */
    @JvmField
    val executor: ThreadPoolExecutor =
        MathUtils.clamp(Runtime.getRuntime().availableProcessors() * 2, 4, 16).let { poolSize ->
            ThreadPoolExecutor(poolSize, poolSize, 60L, TimeUnit.SECONDS, LinkedBlockingQueue())
        }.apply { allowCoreThreadTimeOut(true) }

    /**
     * Bound to the main looper, so anything posted through it runs on the main thread; every
     * handler object built in onAttachedToEngine shares it.
     */
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val context: Context = binding.applicationContext
        val messenger: BinaryMessenger = binding.binaryMessenger

        val locale = Locale.getDefault()
        val downloader = DownloaderImpl.getInstance()
        // The US fallback reaches only ContentCountry; Localization on the next line gets
        // locale.country as is, which can be empty.
        val countryCode = locale.country.ifEmpty { "US" }
        val localization: Localization = Localization(locale.language, locale.country)
        val contentCountry: ContentCountry = ContentCountry(countryCode)
        // Order must match the placeholders in the log pattern below: downloader, localization,
        // country.
        val args = arrayOf<Any?>(downloader, localization, contentCountry)

        // The pattern is expanded only when logging is not disabled; the check compares the level
        // objects by identity.
        if (LogSettings.currentLevel !== LogSettings.disabledLevel) {
            // Walks the {} placeholders of the log pattern, consuming one argument per placeholder
            val format = "Initializing with downloader={}, localization={}, country={}"
            val message = StringBuilder(32 + format.length)
            var index = 0
            var argIndex = 0
            while (index < format.length) {
                val ch = format[index]
                // A doubled opening brace is skipped: both characters are dropped and neither is
                // copied into the message.
                if (ch == '{' && index + 1 < format.length && format[index + 1] == '{') {
                    index += 2
                    continue
                }
                // The same holds for a doubled closing brace; a single '}' falls through and is
                // copied by the next branch.
                if (ch == '}' && index + 1 < format.length && format[index + 1] == '}') {
                    index += 2
                    continue
                }
                if (ch != '{') {
                    message.append(ch)
                    index++
                    continue
                }
                // A placeholder runs from '{' to the next '}', so its contents are ignored and
                // '{x}' consumes an argument just as '{}' does.
                val close = format.indexOf('}', index + 1)
                // With no closing brace left, the rest of the pattern is copied verbatim and the
                // loop stops.
                if (close < 0) {
                    message.append(format, index, format.length)
                    break
                }
                // Arguments are used in order, and Objects.toString writes a null argument as
                // "null". If placeholders outnumber arguments, the extra placeholder text is
                // copied unchanged. Here three placeholders meet three arguments, so each is
                // replaced by the toString of downloader, localization and country in turn.
                if (argIndex < args.size) {
                    message.append(Objects.toString(args[argIndex]))
                    argIndex++
                } else {
                    message.append(format, index, close + 1)
                }
                index = close + 1
            }
            LogOutput.emit(1, message)
        }

        ErrorWrapper.downloader = downloader
        ErrorWrapper.localization = localization
        ErrorWrapper.contentCountry = contentCountry

        // Restore reCAPTCHA cookies from SharedPreferences
        val savedCookies = FocusAppUtils.getAppPreferences(context).getString("prefs_cookies_key", null)
        // Only a non-null, non-empty saved value is restored, under recaptcha_cookies, replacing
        // any entry already there. The cast requires the downloader's cookies to be a
        // ConcurrentHashMap; any other map type throws ClassCastException here, before any API is
        // registered.
        if (!savedCookies.isNullOrEmpty()) {
            (DownloaderImpl.getInstance().cookies as ConcurrentHashMap<String, String>)
                .put("recaptcha_cookies", savedCookies)
        }

        // Initialize VideoExtractorApi
        val videoExtractorApi = VideoExtractorApiHolder.instance
        // Each API gets its own handler object on the shared executor and handler. The trailing
        // number is fixed per object and differs between objects of one class; the PageLoaders
        // below take 0 to 8.
        VideoExtractorApi.setUp(videoExtractorApi, messenger, CommentsHolder(executor, handler, 7))

        // Initialize SearchApi
        val searchApi = SearchApiHolder.instance
        SearchApi.setUp(searchApi, messenger, PageLoader(executor, handler, 3))

        // Initialize ChannelApi
        val channelApi = ChannelApiHolder.instance
        ChannelApiSetup.setUp(channelApi, messenger, PageLoader(executor, handler, 0))

        // Initialize PlaylistApi
        val playlistApi = PlaylistApiHolder.instance
        PlaylistApi.setUp(playlistApi, messenger, PageLoader(executor, handler, 2))

        // Initialize CommentsApi
        val commentsApi = CommentsApiHolder.instance
        // Fields are assigned after construction, with the reply page list starting empty, before
        // the object is handed to setUp.
        val commentsApiImpl = CommentsApiImpl(0)
        commentsApiImpl.executor = executor
        commentsApiImpl.handler = handler
        commentsApiImpl.replyPages = ArrayList()
        CommentsApiSetup.setUp(commentsApi, messenger, commentsApiImpl)

        // Initialize TrendingApi
        val trendingApi = TrendingApiHolder.instance
        TrendingApi.setUp(trendingApi, messenger, PageLoader(executor, handler, 7))

        // Initialize UrlApi
        val urlApi = UrlApiHolder.instance
        UrlApi.setUp(urlApi, messenger, PageLoader(executor, handler, 8))

        // Initialize CookieApi
        val cookieApi = CookieApiHolder.instance
        // Only this CookieApiHandler gets the application context; the one for ServiceStreamApi
        // uses the constructor without it.
        CookieApi.setUp(cookieApi, messenger, CookieApiHandler(executor, handler, context))

        // Initialize LocalizationApi
        val localizationApi = LocalizationApiHolder.instance
        LocalizationApi.setUp(localizationApi, messenger, PageLoader(executor, handler, 1))

        // Initialize ServiceApi
        val serviceApi = ServiceApiHolder.instance
        ServiceApi.setUp(serviceApi, messenger, PageLoader(executor, handler, 4))

        // Initialize ServiceStreamApi
        val serviceStreamApi = ServiceStreamApiHolder.instance
        ServiceStreamApiSetup.setUp(serviceStreamApi, messenger, CookieApiHandler(executor, handler))

        // Initialize ServiceSearchApi
        val serviceSearchApi = ServiceSearchApiHolder.instance
        ServiceSearchApiSetup.setUp(serviceSearchApi, messenger, PagingState(executor, handler, 1))

        // Initialize ServiceChannelApi
        val serviceChannelApi = ServiceChannelApiHolder.instance
        // Channel and feed maps are LinkedHashMaps, which keep insertion order; extractors and
        // pages are ConcurrentHashMaps, which accept updates from several pool threads.
        val pageHolder = PageHolder()
        pageHolder.executor = executor
        pageHolder.handler = handler
        pageHolder.channelExtractors = LinkedHashMap()
        pageHolder.feedExtractors = LinkedHashMap()
        pageHolder.feedPages = LinkedHashMap()
        pageHolder.extractors = ConcurrentHashMap()
        pageHolder.pages = ConcurrentHashMap()
        ServiceChannelApi.setUp(serviceChannelApi, messenger, pageHolder)

        // Initialize ServicePlaylistApi
        val servicePlaylistApi = ServicePlaylistApiHolder.instance
        ServicePlaylistApiSetup.setUp(servicePlaylistApi, messenger, PagingState(executor, handler, 0))

        // Initialize ServiceKioskApi
        val serviceKioskApi = ServiceKioskApiHolder.instance
        ServiceKioskApiSetup.setUp(serviceKioskApi, messenger, PageLoader(executor, handler, 5))

        // Initialize ServiceCommentsApi
        val serviceCommentsApi = ServiceCommentsApiHolder.instance
        ServiceCommentsApi.setUp(serviceCommentsApi, messenger, CommentsHolder(executor, handler, 6))

        // Initialize SubscriptionApi
        val subscriptionApi = SubscriptionApiHolder.instance
        SubscriptionApiSetup.setUp(subscriptionApi, messenger, PageLoader(executor, handler, 6))
    }

    /**
     * Each API's setUp is called again with null in place of its handler object, in the same order
     * as on attach.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger: BinaryMessenger = binding.binaryMessenger

        // Remove VideoExtractorApi
        VideoExtractorApi.setUp(VideoExtractorApiHolder.instance, messenger, null)

        // Remove SearchApi
        SearchApi.setUp(SearchApiHolder.instance, messenger, null)

        // Remove ChannelApi
        ChannelApiSetup.setUp(ChannelApiHolder.instance, messenger, null)

        // Remove PlaylistApi
        PlaylistApi.setUp(PlaylistApiHolder.instance, messenger, null)

        // Remove CommentsApi
        CommentsApiSetup.setUp(CommentsApiHolder.instance, messenger, null)

        // Remove TrendingApi
        TrendingApi.setUp(TrendingApiHolder.instance, messenger, null)

        // Remove UrlApi
        UrlApi.setUp(UrlApiHolder.instance, messenger, null)

        // Remove CookieApi
        CookieApi.setUp(CookieApiHolder.instance, messenger, null)

        // Remove LocalizationApi
        LocalizationApi.setUp(LocalizationApiHolder.instance, messenger, null)

        // Remove ServiceApi
        ServiceApi.setUp(ServiceApiHolder.instance, messenger, null)

        // Remove ServiceStreamApi
        ServiceStreamApiSetup.setUp(ServiceStreamApiHolder.instance, messenger, null)

        // Remove ServiceSearchApi
        ServiceSearchApiSetup.setUp(ServiceSearchApiHolder.instance, messenger, null)

        // Remove ServiceChannelApi
        ServiceChannelApi.setUp(ServiceChannelApiHolder.instance, messenger, null)

        // Remove ServicePlaylistApi
        ServicePlaylistApiSetup.setUp(ServicePlaylistApiHolder.instance, messenger, null)

        // Remove ServiceKioskApi
        ServiceKioskApiSetup.setUp(ServiceKioskApiHolder.instance, messenger, null)

        // Remove ServiceCommentsApi
        ServiceCommentsApi.setUp(ServiceCommentsApiHolder.instance, messenger, null)

        // Remove SubscriptionApi
        SubscriptionApiSetup.setUp(SubscriptionApiHolder.instance, messenger, null)

        // Shut down only after every API has been set up with null. Tasks already queued still
        // run, but the executor rejects any task submitted afterwards.
        executor.shutdown()
    }
}
