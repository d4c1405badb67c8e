/*
 * Gathers process-wide bridge state and helpers. localization and contentCountry pass straight
 * through to ServiceRegistry, so setting them here changes what every extractor call sees;
 * downloader is stored only here. wrap turns any throwable into the three-item list that pigeon
 * sends back as an error, and service resolves a service id.
 */
package app.util

import android.util.Log
import app.bridge.RecaptchaException

/**
 * Shared state and helpers of the pigeon bridge: the error reply list, the service lookup, and the
 * downloader, localization and content country that the plug-in sets when it attaches (and
 * LocalizationApi.setLocalization replaces).
 */
object ErrorWrapper {
    /**
     * Volatile, so a value set when the plug-in attaches is visible to pool threads that read it
     * later.
     */
    @JvmField
    @Volatile
    var downloader: Any? = null

    /** The extractor's localization (ServiceRegistry), which every later extractor call uses. */
    @JvmStatic
    var localization: app.localization.Localization?
        get() = app.extractor.ServiceRegistry.localization
        set(value) { app.extractor.ServiceRegistry.localization = value }

    /** The extractor's content country (ServiceRegistry), which every later extractor call uses. */
    @JvmStatic
    var contentCountry: app.localization.ContentCountry?
        get() = app.extractor.ServiceRegistry.contentCountry
        set(value) { app.extractor.ServiceRegistry.contentCountry = value }

    /**
     * Pigeon's error reply [code, message, details]. A RecaptchaException carries its own three
     * values; any other throwable gives its class name, its text and its cause with stack trace.
     */
    @JvmStatic
    fun wrap(error: Throwable): List<Any?> =
        if (error is RecaptchaException) {
            listOf(error.code, error.message, error.details)
        } else {
            // Example: an IOException("timeout") with no cause gives ["IOException",
            // "java.io.IOException: timeout", "Cause: null, Stacktrace: ..."].
            listOf(
                error.javaClass.simpleName,
                error.toString(),
                "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error),
            )
        }

    /** The extractor's service with this id; an unknown id throws the extractor's ExtractionException. */
    @JvmStatic
    fun service(serviceId: Int): app.extractor.StreamingService = app.extractor.ServiceRegistry.getService(serviceId)
}
