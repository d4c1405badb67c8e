/*
 * Holds one deferred call as a Runnable: the opcode picks one of seven branches in run(), and five
 * untyped fields hold that branch's arguments, cast back to concrete types when it runs. Branches
 * 0 to 2 fetch a follow-up channel-tab page or a search page from ServiceRegistry.defaultService.
 * They then post either the result or the caught exception, wrapped in a reply task, to the
 * PageLoader's handler. The other branches pass the fields unchanged to static helpers on the
 * Firestore and WebView plugin classes. Every field is a val set once by a constructor, so an
 * instance replays the same call each time it runs.
 */
package app.bridge2

import android.content.Context
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import app.bridge.PageDto
import app.bridge.ReplyCallback
import app.bridge.SearchResult
import app.collections.ArrayUtils2
import app.collections.ListUtils
import app.dispatch.DispatchTask
import app.extractor.ServiceRegistry
import app.util.CompatUtils
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.core.ComponentProvider
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.remote.GrpcMetadataProvider
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

class PluginCallRunnable : Runnable {
    /**
     * Selects the branch in run(). The branches read key, name, owner, host and callback in
     * different roles, so what each field means depends only on this value.
     */
    @JvmField val opcode: Int
    @JvmField val owner: Any?
    @JvmField val host: Any?
    @JvmField val callback: Any?
    @JvmField val key: Any?
    @JvmField val name: Any?

    constructor(
        owner: WebViewClientProxyApi.WebViewClientImpl?,
        host: WebView?,
        callback: HttpAuthHandler?,
        key: String?,
        name: String?
    ) {
        // Fixed to opcode 6, which falls into run()'s else branch and forwards the client, view,
        // auth handler, key and name to onReceivedHttpAuthRequest.
        opcode = 6
        this.owner = owner
        this.host = host
        this.callback = callback
        this.key = key
        this.name = name
    }

    /**
     * The last constructor stores its third and fourth arguments as owner and host, while this one
     * stores them as key and name. When a call's third and fourth arguments are typed String?,
     * overload resolution prefers this more specific form, so a caller must check which order its
     * arguments are bound to.
     */
    constructor(
        owner: Any?,
        host: Any?,
        key: String?,
        name: String?,
        callback: Any?,
        opcode: Int
    ) {
        this.opcode = opcode
        this.owner = owner
        this.host = host
        this.key = key
        this.name = name
        this.callback = callback
    }

    constructor(
        name: List<*>?,
        key: String?,
        owner: PageDto?,
        host: PageLoader?,
        callback: ReplyCallback?
    ) {
        // Fixed to opcode 2, the song search: name holds the extra content filters, key the query,
        // owner the page request, host the loader and callback the reply.
        opcode = 2
        this.name = name
        this.key = key
        this.owner = owner
        this.host = host
        this.callback = callback
    }

    constructor(
        key: Any?,
        name: Any?,
        owner: Any?,
        host: Any?,
        callback: Any?,
        opcode: Int
    ) {
        this.opcode = opcode
        this.key = key
        this.name = name
        this.owner = owner
        this.host = host
        this.callback = callback
    }

    /**
     * The fields must hold the types the chosen branch casts to. In branches 0 to 2 the casts come
     * before the try, so a mismatch throws out of run() and no reply is posted.
     */
    override fun run() {
        when (opcode) {
            0 -> {
                val channelId = key as String
                val tabName = name as String
                val pageRequestDto = owner as PageDto
                val bridge = host as PageLoader
                val reply = callback as ReplyCallback
                try {
                    // The channel is fetched first so that its tab list is filled. A tabName such
                    // as "videos" selects the first tab whose contentFilters contain it. With no
                    // match, the thrown exception reaches the catch and is posted with code 0x14.
                    val extractor = ServiceRegistry.defaultService.channelExtractor(channelId)
                    extractor.fetchPage()
                    val tab = extractor.tabs.firstOrNull { it.contentFilters.contains(tabName) }
                    if (tab == null) {
                        throw Exception("Tab '$tabName' not found")
                    }
                    // Asks for the page described by the incoming DTO rather than the tab's first
                    // page, so this branch serves follow-up pages. The DTO built from
                    // page.nextPage goes back in the result.
                    val page = ServiceRegistry.defaultService.tabExtractor(tab).getPage(CompatUtils.toPage(pageRequestDto))
                    val result = CompatUtils.toTabPageDto(page.items, page.hasNextPage(), CompatUtils.toPageDto(page.nextPage))
                    bridge.handler.post(DispatchTask(0x13, reply, result))
                    return
                } catch (ex: Exception) {
                    bridge.handler.post(DispatchTask(0x14, reply, ex))
                }
                return
            }
            1 -> {
                val query = key as String
                val contentFilter = name as List<*>
                val pageRequestDto = owner as PageDto
                val bridge = host as PageLoader
                val reply = callback as ReplyCallback
                try {
                    val page = ServiceRegistry.defaultService.search(query, ListUtils.toStringList(contentFilter)).getPage(CompatUtils.toPage(pageRequestDto))
                    val result = SearchResult.withNextPage(CompatUtils.toSearchResult(page.items), CompatUtils.toPageDto(page.nextPage))
                    bridge.handler.post(ResultReplyTask(reply, result, 23))
                } catch (ex: Exception) {
                    bridge.handler.post(ResultReplyTask(reply, ex, 24))
                }
                return
            }
            2 -> {
                val contentFilter = name as List<*>
                val query = key as String
                val pageRequestDto = owner as PageDto
                val bridge = host as PageLoader
                val reply = callback as ReplyCallback
                try {
                    // The song search puts "music_songs" ahead of the caller's filters, so filters
                    // [a, b] become [music_songs, a, b]. Success replies with code 25 and failure
                    // with code 26.
                    val songFilters = ArrayUtils2.asArrayList("music_songs")
                    songFilters.addAll(ListUtils.toStringList(contentFilter))
                    val page = ServiceRegistry.defaultService.search(query, songFilters).getPage(CompatUtils.toPage(pageRequestDto))
                    val result = SearchResult.withNextPage(CompatUtils.toSearchResult(page.items), CompatUtils.toPageDto(page.nextPage))
                    bridge.handler.post(ResultReplyTask(reply, result, 25))
                } catch (ex: Exception) {
                    bridge.handler.post(ResultReplyTask(reply, ex, 26))
                }
                return
            }
            3 -> {
                // Passes the five fields, cast as shown, to FirestoreClient.t with no handling of
                // its own around the call.
                FirestoreClient.t(
                    key as FirestoreClient?,
                    name as TaskCompletionSource<*>?,
                    owner as Context?,
                    host as ComponentProvider?,
                    callback as GrpcMetadataProvider?
                )
                return
            }
            4 -> {
                FlutterFirebaseFirestorePlugin.C(
                    owner as FlutterFirebaseFirestorePlugin?,
                    host as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp?,
                    key as String?,
                    name as String?,
                    callback as GeneratedAndroidFirebaseFirestore.Result<*>?
                )
                return
            }
            5 -> {
                WebViewClientProxyApi.WebViewClientImpl.onReceivedLoginRequest(
                    owner as WebViewClientProxyApi.WebViewClientImpl?,
                    host as WebView?,
                    key as String?,
                    name as String?,
                    callback as String?
                )
                return
            }
            else -> {
                WebViewClientProxyApi.WebViewClientImpl.onReceivedHttpAuthRequest(
                    owner as WebViewClientProxyApi.WebViewClientImpl?,
                    host as WebView?,
                    callback as HttpAuthHandler?,
                    key as String?,
                    name as String?
                )
                return
            }
        }
    }
}
