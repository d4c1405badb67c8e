package app.bridge2

import android.os.Handler
import app.bridge.ServicePlaylistApiHolder
import app.bridge.ServiceSearchApiHolder
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor

/** Holds the open list extractors and their current pages, keyed by service id. */
class PagingState(executor: ThreadPoolExecutor, handler: Handler, variant: Int) :
    ServicePlaylistApiHolder, ServiceSearchApiHolder {
    val executor: ExecutorService
    val handler: Handler
    /**
     * Keyed by service id, with at most one session and one current page per service. A new search
     * for the same service replaces both.
     */
    val sessions: LinkedHashMap<Long, Any>
    val pages: LinkedHashMap<Long, Any>

    // Every variant sets up the same state.
    init {
        this.executor = executor
        this.handler = handler
        sessions = LinkedHashMap()
        pages = LinkedHashMap()
    }
}
