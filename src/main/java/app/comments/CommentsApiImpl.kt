/*
 * Keeps one CommentsApi instance's paging state between calls. CallbackTask reads extractor and
 * page on the pool, replaces page, and appends to replyPages.
 */
package app.comments

import android.os.Handler
import app.bridge.CommentsApiHolder
import java.util.concurrent.ExecutorService

/**
 * Target of CommentsApi: the comments extractor of the last getComments, its current page, and
 * for each comment loaded so far, in order, its replies page (null when it has none).
 */
class CommentsApiImpl(@Suppress("UNUSED_PARAMETER") kind: Int) : CommentsApiHolder {
    lateinit var executor: ExecutorService
    lateinit var handler: Handler
    /**
     * Entries follow the order in which comments were delivered, so a comment's position across
     * all pages is its index here.
     */
    var replyPages = ArrayList<Any?>()
    @Volatile var extractor: app.extractor.CommentsExtractor? = null
    @Volatile var page: items.ItemsPage<*>? = null
}
