/*
 * Holds per-service comment extractors and pages in concurrent maps that several threads can reach
 * at once. extractorFor returns only after fetchPage has completed, and any exception fetchPage
 * throws reaches the caller.
 */
package app.comments

import android.os.Handler
import app.bridge.ServiceCommentsApiHolder
import app.bridge.VideoExtractorApiHolder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

/**
 * Target of VideoExtractorApi and ServiceCommentsApi: the shared pool and main-thread handler, and
 * the open comments extractors with their current pages, keyed by service id. Every kind sets up
 * the same state.
 */
class CommentsHolder(
    val executor: ExecutorService,
    val handler: Handler,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : VideoExtractorApiHolder, ServiceCommentsApiHolder {
    /**
     * Keys are Long, so a Java caller that looks up with an Int service id boxes an Integer and
     * misses the entry.
     */
    val extractors = ConcurrentHashMap<Long, Any>()
    val pages = ConcurrentHashMap<Long, Any>()

    /** The default service's stream extractor for a video URL, already fetched. */
    fun extractorFor(url: String) = app.extractor.ServiceRegistry.defaultService.streamExtractor(url).also { it.fetchPage() }
}
