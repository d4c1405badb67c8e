/*
 * Advances a search session stored in a PagingState by one page and replies with it. A kind 0 task
 * replaces the stored page for key with the next page, then posts a kind 1 task to the state's
 * handler, which reads that page back and replies with its items.
 */
package app.bridge2

import app.bridge.PigeonReplyHandler
import app.dispatch.TaskRunner
import app.util.CompatUtils
import app.util.ErrorWrapper

/**
 * Either loads the next page of a service's list (kind 0) or replies with the items of
 * the current page (kind 1).
 */
class PageTask : Runnable {
    /**
     * 0 loads the next page and 1 replies; the value is fixed by which constructor runs.
     */
    val kind: Int
    val reply: PigeonReplyHandler
    val loader: PagingState
    val key: Long

    /**
     * Argument order (reply, loader, key) builds a kind 1 task.
     */
    constructor(reply: PigeonReplyHandler, loader: PagingState, key: Long) {
        kind = 1
        this.reply = reply
        this.loader = loader
        this.key = key
    }

        override fun run() {
            when (kind) {
            0 -> {
                val loader = loader
                val key = key
                val reply = reply
                try {
                    val sessions = loader.sessions
                    val handler = loader.handler
                    val pages = loader.pages
                    // Without a session, a stored page or a further page, no page is loaded and a
                    // TaskRunner with 17 is posted instead.
                    val session = sessions[key] as app.extractor.SearchExtractor?
                    val page = pages[key] as items.ItemsPage<*>?
                    if (session != null && page != null && page.hasNextPage()) {
                        // The page is stored before the follow-up task is posted, so that task
                        // reads this new page.
                        pages[key] = session.getPage(page.nextPage)
                        handler.post(PageTask(reply, loader, key))
                    } else {
                        handler.post(TaskRunner(reply, 17))
                    }
                } catch (e: Exception) {
                    loader.handler.post(ReplyTask(26, reply, e))
                }
            }
            else -> {
                // Throws NullPointerException if no page is stored for key; the flag passed on
                // says whether more pages remain.
                val page = loader.pages[key]!!
                val items = (page as items.ItemsPage<*>).items
                val trackForApis = CompatUtils.toSearchResult(items, page.hasNextPage(), null)
                val channelReply = reply.reply
                val error = Result.success(trackForApis).exceptionOrNull()
                if (error != null) {
                    channelReply.reply(ErrorWrapper.wrap(error))
                } else {
                    channelReply.reply(CompatUtils.singletonListOf(trackForApis))
                }
            }
            }
        }

    /**
     * Argument order (loader, key, reply) builds a kind 0 task.
     */
    constructor(loader: PagingState, key: Long, reply: PigeonReplyHandler) {
        kind = 0
        this.loader = loader
        this.key = key
        this.reply = reply
    }
}
