package app.bridge2

import android.os.Handler
import app.bridge.ChannelApiHolder
import app.bridge.LocalizationApiHolder
import app.bridge.PlaylistApiHolder
import app.bridge.SearchApiHolder
import app.bridge.ServiceApiHolder
import app.bridge.ServiceKioskApiHolder
import app.bridge.SubscriptionApiHolder
import app.bridge.TrendingApiHolder
import app.bridge.UrlApiHolder
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor

/** Holds the executor and handler shared by the bridge APIs, plus helpers for loading an extractor's initial page. */
class PageLoader(
        executor: ThreadPoolExecutor,
        handler: Handler,
        // Every kind initialises the same state.
        @Suppress("UNUSED_PARAMETER") kind: Int
) : ChannelApiHolder, PlaylistApiHolder, SearchApiHolder, ServiceApiHolder, LocalizationApiHolder, ServiceKioskApiHolder, SubscriptionApiHolder, TrendingApiHolder, UrlApiHolder {

    /**
     * Exposed only as ExecutorService, so callers can submit work but cannot reach the pool-sizing
     * methods of ThreadPoolExecutor.
     */
    val executor: ExecutorService = executor
    val handler: Handler = handler

    companion object {
        @JvmStatic
        @Throws(app.errors.ParsingException::class, IOException::class)
        fun loadInitialPage(kioskId: String): items.ItemsPage<*> {
            val kiosk = app.extractor.ServiceRegistry.defaultService.kioskList().requestFor(kioskId)
            // The locale fields must be set before fetchPage() and initialPage run on the kiosk,
            // otherwise they would not take effect for this load.
            applyLocale(kiosk)
            kiosk.fetchPage()
            return kiosk.initialPage
        }

        @JvmStatic
        fun applyLocale(kiosk: app.extractor.KioskExtractor) {
            kiosk.localization = app.localization.Localization(
                    Locale.getDefault().language,
                    Locale.getDefault().country)
            // Falls back to "US" when the default locale has no country, so this field never gets
            // an empty region code.
            kiosk.contentCountry = app.localization.ContentCountry(
                    Locale.getDefault().country.ifEmpty { "US" })
        }
    }
}
