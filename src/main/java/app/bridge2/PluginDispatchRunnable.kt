/*
 * Holds one deferred call as a Runnable whose opcode selects one of twenty branches in run(), with
 * four untyped fields cast back to each branch's argument types. Branches 0 to 6 go through
 * ServiceRegistry: they load a first tab page, a channel feed page, a playlist page or a first
 * search page, or they set the locale. Each posts its result or caught exception as a reply task
 * on the PageLoader's handler. Branch 7 writes PDF bytes to a cache file and renders the chosen
 * pages to pixel buffers. It posts each buffer to the main looper, followed by an end task. The
 * remaining branches forward the fields to static plugin and WebView client helpers.
 */
package app.bridge2

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.pdf.PdfRenderer
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.ParcelFileDescriptor
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.bridge.PageDto
import app.bridge.PigeonReplyHandler
import app.bridge.ReplyCallback
import app.bridge.SearchResult
import app.channel.MethodResultWrapper
import app.collections.ArrayUtils2
import app.collections.ListUtils
import app.dispatch.DispatchTask
import app.dispatch.TaskRunner
import app.extractor.ServiceRegistry
import links.LinkFactories
import app.localization.ContentCountry
import app.localization.Localization
import app.printing.PrintJob
import app.printing.RasterEndTask
import app.printing.RasterPageTask
import app.util.CompatUtils
import app.util.ErrorWrapper
import com.antonkarpenko.ffmpegkit.FFmpegKitFlutterMethodResultHandler
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.AggregateQuery
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.core.Query
import com.razorpay.`RazorpayInitializer$O$$$__o0Oo`
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer

class PluginDispatchRunnable : Runnable {
    /**
     * Chooses the branch. holder is the loader in some branches, and in others the page request, a
     * result, a list or a handler, so each field's role follows from this value alone.
     */
    @JvmField val opcode: Int
    @JvmField val holder: Any?
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?

    constructor(holder: MethodChannel.Result?, first: String?, second: String?, third: Any?, opcode: Int) {
        this.opcode = opcode
        this.holder = holder
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Fixed to opcode 12, whose branch passes second, holder, first and third to
     * FlutterFirebaseCorePlugin.k in that order.
     */
    constructor(
        second: FlutterFirebaseCorePlugin?,
        holder: GeneratedAndroidFirebaseCore.CoreFirebaseOptions?,
        first: String?,
        third: TaskCompletionSource<*>?
    ) {
        opcode = 12
        this.second = second
        this.holder = holder
        this.first = first
        this.third = third
    }

    /**
     * Stores first, second, holder and third in argument order. A call whose second argument is
     * typed String? also matches the next constructor, which Kotlin prefers as more specific; that
     * constructor swaps first and second. A call whose first argument is MethodChannel.Result? and
     * whose second and third are String? picks the first constructor instead, which stores the
     * first argument as holder.
     */
    constructor(first: Any?, second: Any?, holder: Any?, third: Any?, opcode: Int) {
        this.opcode = opcode
        this.first = first
        this.second = second
        this.holder = holder
        this.third = third
    }

    constructor(second: Any?, first: String?, holder: Any?, third: Any?, opcode: Int) {
        this.opcode = opcode
        this.second = second
        this.first = first
        this.holder = holder
        this.third = third
    }

    /**
     * The casts in branches 0 to 7 come before each try, so a field of the wrong type throws out
     * of run() and that branch posts no reply or end task.
     */
    override fun run() {
        when (opcode) {
            0 -> {
                // Works like the tab branch of PluginCallRunnable, but it fetches the tab
                // extractor and replies with its initial page, so this branch serves the first
                // page. Success uses code 0x17 and failure 0x18.
                val channelId = first as String
                val tabName = second as String
                val bridge = holder as PageLoader
                val reply = third as ReplyCallback
                try {
                    val channelExtractor = ServiceRegistry.defaultService.channelExtractor(channelId)
                    channelExtractor.fetchPage()
                    val tab = channelExtractor.tabs.firstOrNull { it.contentFilters.contains(tabName) }
                    if (tab == null) {
                        throw Exception("Tab '$tabName' not found")
                    }
                    val tabExtractor = ServiceRegistry.defaultService.tabExtractor(tab)
                    tabExtractor.fetchPage()
                    val initialPage = tabExtractor.initialPage
                    val result = CompatUtils.toTabPageDto(initialPage.items, initialPage.hasNextPage(), CompatUtils.toPageDto(initialPage.nextPage))
                    bridge.handler.post(DispatchTask(0x17, reply, result))
                    return
                } catch (ex: Exception) {
                    bridge.handler.post(DispatchTask(0x18, reply, ex))
                }
                return
            }
            1 -> {
                val channelId = first as String
                val pageRequestDto = second as PageDto
                val bridge = holder as PageLoader
                val reply = third as ReplyCallback
                try {
                    val defaultService = ServiceRegistry.defaultService
                    val channelExtractor = defaultService.channelExtractor(channelId)
                    channelExtractor.fetchPage()
                    // The channel is fetched only to learn its serviceId. The feed extractor comes
                    // from that service, which can differ from the default service that resolved
                    // the channel id.
                    val service = ServiceRegistry.getService(channelExtractor.serviceId)
                    val page = service.feedExtractor(channelId).getPage(CompatUtils.toPage(pageRequestDto))
                    val result = CompatUtils.toStreamListPageDto(page)
                    bridge.handler.post(DispatchTask(0x15, reply, result))
                } catch (ex: Exception) {
                    bridge.handler.post(DispatchTask(0x16, reply, ex))
                }
                return
            }
            2 -> {
                val localeParams = first as String
                val countryCode = second as String
                val bridge = holder as PageLoader
                val reply = third as ReplyCallback
                try {
                    val localization = Localization(localeParams, countryCode)
                    val country = ContentCountry(countryCode)
                    // Both values are built before either shared field is written. If the ContentCountry
                    // constructor throws, the earlier localization and country stay in place.
                    ErrorWrapper.localization = localization
                    ErrorWrapper.contentCountry = country
                    // Success posts only the reply with code 12. Failure posts the exception with
                    // code 9.
                    bridge.handler.post(TaskRunner(reply, 12))
                } catch (ex: Exception) {
                    bridge.handler.post(ResultReplyTask(reply, ex, 9))
                }
                return
            }
            3 -> {
                val url = first as String
                val pageRequestDto = second as PageDto
                val bridge = holder as PageLoader
                val reply = third as ReplyCallback
                try {
                    val defaultService = ServiceRegistry.defaultService
                    // The URL becomes a link object through LinkFactories.PLAYLIST before the
                    // extractor is built. A null page makes the !! throw a NullPointerException,
                    // which the catch posts as reply 19 like any other failure.
                    val page = defaultService.playlistExtractor(LinkFactories.PLAYLIST.fromUrl(url)).getPage(CompatUtils.toPage(pageRequestDto))!!
                    val result = CompatUtils.toStreamListPageDto(page)
                    bridge.handler.post(ResultReplyTask(reply, result, 18))
                } catch (ex: Exception) {
                    bridge.handler.post(ResultReplyTask(reply, ex, 19))
                }
                return
            }
            4 -> {
                val contentFilter = second as List<*>
                val query = first as String
                val bridge = holder as PageLoader
                val reply = third as ReplyCallback
                try {
                    // Same "music_songs" prefix as the song search in PluginCallRunnable, but
                    // fetchPage loads the first result page. Replies use codes 27 and 28.
                    val songFilters = ArrayUtils2.asArrayList("music_songs")
                    songFilters.addAll(ListUtils.toStringList(contentFilter))
                    val searchExtractor = ServiceRegistry.defaultService.search(query, songFilters)
                    searchExtractor.fetchPage()
                    val initialPage = searchExtractor.initialPage
                    val result = SearchResult.withNextPage(CompatUtils.toSearchResult(initialPage.items), CompatUtils.toPageDto(initialPage.nextPage))
                    bridge.handler.post(ResultReplyTask(reply, result, 27))
                } catch (ex: Exception) {
                    bridge.handler.post(ResultReplyTask(reply, ex, 28))
                }
                return
            }
            5 -> {
                val query = first as String
                val contentFilter = second as List<*>
                val bridge = holder as PageLoader
                val reply = third as ReplyCallback
                try {
                    // First page of a general search with the caller's filters only. Replies use
                    // codes 21 and 22.
                    val searchExtractor = ServiceRegistry.defaultService.search(query, ListUtils.toStringList(contentFilter))
                    searchExtractor.fetchPage()
                    val initialPage = searchExtractor.initialPage
                    val result = SearchResult.withNextPage(CompatUtils.toSearchResult(initialPage.items), CompatUtils.toPageDto(initialPage.nextPage))
                    bridge.handler.post(ResultReplyTask(reply, result, 21))
                } catch (ex: Exception) {
                    bridge.handler.post(ResultReplyTask(reply, ex, 22))
                }
                return
            }
            6 -> {
                // Here second carries the loader and holder the page request. The reply cast is
                // nullable, so a null reply handler passes through to PigeonReplyTask.
                val bridge = second as PageLoader
                val kioskId = first as String
                val pageRequestDto = holder as PageDto
                val reply = third as PigeonReplyHandler?
                try {
                    val kioskExtractor = ServiceRegistry.defaultService.kioskList().requestFor(kioskId)
                    // The kiosk extractor gets the locale before its page is requested. A failure in
                    // either step goes to the 0x11 reply.
                    PageLoader.applyLocale(kioskExtractor)
                    val page = kioskExtractor.getPage(CompatUtils.toPage(pageRequestDto))!!
                    val result = CompatUtils.toStreamListPageDto(page)
                    bridge.handler.post(PigeonReplyTask(0x10, reply, result))
                } catch (ex: Exception) {
                    bridge.handler.post(PigeonReplyTask(0x11, reply, ex))
                }
                return
            }
            7 -> {
                // third must be a non-null Double because its cast is not nullable. A null holder
                // means every page is rendered.
                val printJob = first as PrintJob
                val pdfData = second as ByteArray
                val pageIndices = holder as ArrayList<*>?
                val scaleFactor = third as Double
                var error: String? = null
                var tmpFile: File? = null
                try {
                    // The PDF goes to a temp file in the print job's cache directory because the
                    // renderer reads from a file descriptor.
                    tmpFile = File.createTempFile("printing", null, printJob.context.cacheDir)
                    val fileOutputStream = FileOutputStream(tmpFile)
                    fileOutputStream.use { it.write(pdfData) }
                    val fileInputStream = FileInputStream(tmpFile)
                    // The duplicated descriptor belongs to the renderer, so the stream closes once
                    // it is duplicated. Renderer and descriptor close when rendering ends or fails.
                    val openFd = fileInputStream.use { ParcelFileDescriptor.dup(it.fd) }
                    // The temp file is deleted as soon as the renderer holds its descriptor, and
                    // the open descriptor still reads the data. A failed delete is only logged,
                    // and the finally block tries again.
                    openFd.use { PdfRenderer(openFd).use { renderer ->
                        if (!tmpFile.delete()) {
                            Log.e("PDF", "Unable to delete temporary file")
                        }
                        // With pageIndices, only the listed pages are drawn, in list order: [2, 0]
                        // renders the third page and then the first. Without it, every page is
                        // drawn from index 0 up.
                        val countPages = if (pageIndices != null) {
                            pageIndices.size
                        } else {
                            renderer.pageCount
                        }
                        var i = 0
                        while (i < countPages) {
                            // Each element is cast to Int. A non-Int element or an out-of-range
                            // index therefore throws inside the loop. Pages already posted stay
                            // posted, and the catch keeps the message for the end task.
                            val pageIndex = if (pageIndices == null) i else pageIndices[i] as Int
                            val page = renderer.openPage(pageIndex)
                            // Sizes truncate toward zero: a 595 by 842 page at scale 1.5 gives
                            // 892.5 and 1263, so the bitmap is 892 by 1263.
                            val scaleWidth = (page.width * scaleFactor).toInt()
                            val scaleHeight = (page.height * scaleFactor).toInt()
                            // The matrix applies the same factor while drawing, so the page
                            // content fills the scaled bitmap.
                            val matrix = Matrix().also {
                                it.setScale(scaleFactor.toFloat(), scaleFactor.toFloat())
                            }
                            val bitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_8888)
                            page.render(bitmap, null, matrix, 1)
                            page.close()
                            // ARGB_8888 takes four bytes per pixel, so the buffer matches the
                            // bitmap exactly: 892 × 4 × 1263 = 4,506,384 bytes.
                            val byteBuffer = ByteBuffer.allocate(scaleWidth * 4 * scaleHeight)
                            bitmap.copyPixelsToBuffer(byteBuffer)
                            // The pixels are copied out and the bitmap recycled before posting, so
                            // the main-thread task touches only the buffer.
                            bitmap.recycle()
                            // Each page task joins the main looper's queue in render order.
                            Handler(Looper.getMainLooper()).post(RasterPageTask(printJob, byteBuffer, scaleWidth, scaleHeight))
                            i++
                        }
                    } }
                } catch (ie: Exception) {
                    // The failure is kept in error rather than rethrown, so control still reaches
                    // the end task below.
                    ie.printStackTrace()
                    error = ie.message
                } finally {
                    // A write or render that failed leaves the temp file behind.
                    tmpFile?.delete()
                }
                // The end task runs after the loop or after a caught exception. A null error
                // means every page was posted.
                Handler(Looper.getMainLooper()).post(RasterEndTask(printJob, error, 0))
                return
            }
            8 -> {
                // Forwards holder as the method result, with first, second and third, to
                // FFmpegKitFlutterMethodResultHandler.error.
                FFmpegKitFlutterMethodResultHandler.error(
                    holder as MethodChannel.Result?,
                    first as String?,
                    second as String?,
                    third
                )
                return
            }
            9 -> {
                // Hands the fields to FirestoreClient.i, adding nothing around the call.
                FirestoreClient.i(
                    first as FirestoreClient?,
                    second as Query?,
                    holder as List<*>?,
                    third as TaskCompletionSource<*>?
                )
                return
            }
            10 -> {
                `RazorpayInitializer$O$$$__o0Oo`.a(
                    first as Context?,
                    second as Application?,
                    holder as `RazorpayInitializer$O$$$__o0Oo`?,
                    third as Handler?
                )
                return
            }
            // holder must be a non-null MethodResultWrapper because its cast is not nullable.
            // first, second and third go, in that order, to the error call on its result.
            11 -> {
                (holder as MethodResultWrapper).result.error(
                    first as String?,
                    second as String?,
                    third
                )
                return
            }
            12 -> {
                FlutterFirebaseCorePlugin.k(
                    second as FlutterFirebaseCorePlugin?,
                    holder as GeneratedAndroidFirebaseCore.CoreFirebaseOptions?,
                    first as String?,
                    third as TaskCompletionSource<*>?
                )
                return
            }
            13 -> {
                FlutterFirebaseFirestorePlugin.y(
                    first as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp?,
                    second as List<*>?,
                    holder as Map<*, *>?,
                    third as GeneratedAndroidFirebaseFirestore.Result<*>?
                )
                return
            }
            14 -> {
                FlutterFirebaseFirestorePlugin.N(
                    second as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp?,
                    first as String?,
                    holder as GeneratedAndroidFirebaseFirestore.Result<*>?,
                    third as GeneratedAndroidFirebaseFirestore.InternalGetOptions?
                )
                return
            }
            15 -> {
                FlutterFirebaseFirestorePlugin.J(
                    first as AggregateQuery?,
                    second as GeneratedAndroidFirebaseFirestore.AggregateSource?,
                    holder as List<*>?,
                    third as GeneratedAndroidFirebaseFirestore.Result<*>?
                )
                return
            }
            16 -> {
                WebViewClientProxyApi.WebViewClientImpl.onFormResubmission(
                    first as WebViewClientProxyApi.WebViewClientImpl?,
                    second as WebView?,
                    holder as Message?,
                    third as Message?
                )
                return
            }
            17 -> {
                WebViewClientProxyApi.WebViewClientImpl.onReceivedSslError(
                    first as WebViewClientProxyApi.WebViewClientImpl?,
                    second as WebView?,
                    holder as SslErrorHandler?,
                    third as SslError?
                )
                return
            }
            18 -> {
                WebViewClientProxyApi.WebViewClientImpl.onReceivedError(
                    first as WebViewClientProxyApi.WebViewClientImpl?,
                    second as WebView?,
                    holder as WebResourceRequest?,
                    third as WebResourceError?
                )
                return
            }
            else -> {
                // Every opcode outside 0 to 18 lands here, so an unknown value calls
                // onReceivedHttpError instead of failing.
                WebViewClientProxyApi.WebViewClientImpl.onReceivedHttpError(
                    first as WebViewClientProxyApi.WebViewClientImpl?,
                    second as WebView?,
                    holder as WebResourceRequest?,
                    third as WebResourceResponse?
                )
                return
            }
        }
    }
}
