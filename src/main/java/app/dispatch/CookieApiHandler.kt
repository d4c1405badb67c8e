/*
 * Holds the pool and main-thread handler for cookie and stream calls, plus an optional Context.
 * The two-argument constructor leaves context null, so only the instance built with a context can
 * reach preferences. getStreamInfo resolves the service by id and returns its stream extractor
 * after fetchPage.
 */
package app.dispatch

import android.content.Context
import android.os.Handler
import app.bridge.CookieApiHolder
import app.bridge.ServiceStreamApiHolder
import app.util.ErrorWrapper
import java.util.concurrent.ExecutorService

/**
 * Target of CookieApi (with the context whose preferences keep the cookie) and of
 * ServiceStreamApi (without one).
 */
class CookieApiHandler(val executor: ExecutorService, val handler: Handler, val context: Context?) :
    CookieApiHolder, ServiceStreamApiHolder {
    constructor(executor: ExecutorService, handler: Handler) : this(executor, handler, null)

    /** The service's stream extractor for url, already fetched. */
    fun getStreamInfo(serviceId: Int, url: String) = ErrorWrapper.service(serviceId).streamExtractor(url).also { it.fetchPage() }
}
