/*
 * Keeps ServiceChannelApi's per-service channel, feed and tab extractors and their pages between
 * calls, all keyed by service id as Long. The channel and feed maps are plain LinkedHashMaps,
 * while the tab maps are concurrent, so only the tab state is built for access from several
 * threads at once.
 */
package app.paging

import android.os.Handler
import app.bridge.ServiceChannelApiHolder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

/**
 * State of ServiceChannelApi, keyed by service id: the open channel extractors, the channel-content
 * (feed) extractors with their current pages, and the tab extractors with their current pages.
 * FlutterBridgePlugin assigns every field before the channels are registered.
 */
class PageHolder : ServiceChannelApiHolder {
    lateinit var executor: ExecutorService
    lateinit var handler: Handler
    var channelExtractors = LinkedHashMap<Long, Any?>()
    var feedExtractors = LinkedHashMap<Long, Any?>()
    var feedPages = LinkedHashMap<Long, Any?>()
    var extractors = ConcurrentHashMap<Long, Any>()
    var pages = ConcurrentHashMap<Long, Any>()
}
