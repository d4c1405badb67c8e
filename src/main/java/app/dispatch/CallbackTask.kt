/*
 * Advances one CommentsApiImpl's comment paging by a single page and reports every outcome through
 * the instance's handler rather than on the pool thread. It needs extractor and page from an
 * earlier getComments. It replaces page with the fetched one and grows replyPages in step with the
 * comments it delivers, so a later replies lookup can index replyPages by comment position.
 */
package app.dispatch

import app.bridge.CommentsPageDto
import app.bridge.ReplyCallback
import app.bridge2.ResultReplyTask
import app.comments.CommentsApiImpl
import app.util.CompatUtils

/**
 * Kind 28 (CommentsApi.getNextCommentsPage) runs on the pool: loads the page after the stored one,
 * stores it, appends its comments' replies pages, and posts the page (or an empty last page).
 */
class CallbackTask(val kind: Int, val host: Any?, val callback: Any?) : Runnable {
    override fun run() {
        val impl = host as CommentsApiImpl
        val reply = callback as ReplyCallback
        try {
            val extractor = impl.extractor
            val current = impl.page
            // No extractor or page means no getComments has succeeded. No next page means the list
            // is exhausted. In both cases the paging ends without a fetch.
            if (extractor == null || current == null || !current.hasNextPage()) {
                impl.handler.post(TaskRunner(reply, 15))
                return
            }
            val next = extractor.getPage(current.nextPage)
            impl.page = next
            val comments = next.items.map { item ->
                impl.replyPages.add(try { item.replies } catch (e: Exception) { null })
                CompatUtils.toCommentDto(item)
            }
            impl.handler.post(ResultReplyTask(reply, CommentsPageDto(comments, next.hasNextPage(), null), 2))
        } catch (e: Exception) {
            // A failure while fetching or converting becomes an error reply. The new page and any
            // replyPages entries added before the failure are kept.
            impl.handler.post(ResultReplyTask(reply, e, 3))
        }
    }
}
