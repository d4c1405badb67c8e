/*
 * Sends the reply side of the bridge, and for two kinds also does the work. Most kinds take a
 * PigeonReplyHandler as target and a result or Exception as payload. Success kinds pass the
 * payload through Result.success and exceptionOrNull, then reply with either ErrorWrapper.wrap of
 * the error or CompatUtils.singletonListOf of the value; failure kinds hand a failed Result to
 * handler.invoke. Kinds 14 and 20 take a PageLoader target and the handler as payload, and post a
 * follow-up PigeonReplyTask to the loader's handler so the reply is sent from there.
 */
package app.bridge2

import app.bridge.DetailsResult
import app.bridge.PigeonReplyHandler
import app.bridge.SearchResult
import app.bridge.StreamListPageDto
import app.bridge.StreamsDto
import items.ItemsPage
import app.extractor.ServiceRegistry
import app.focus2.FocusAppUtils
import app.extractor.SubscriptionExtractor
import app.dispatch.TaskRunner
import app.util.CompatUtils
import app.util.ErrorWrapper

/**
 * One Runnable whose work is chosen by kind. Each kind casts target and payload to its own types,
 * so a mismatched pair throws ClassCastException when run, not when built. For kinds 0 to 23, odd
 * kinds fail with an Exception on the same handler type that the even kind before them answers.
 */
class PigeonReplyTask(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        // kind is fixed at construction, so a posted task always takes the same branch.
        when (kind) {
            // Kind 0 converts a raw list to a SearchResult with CompatUtils.toSearchResult before
            // replying; a null list passes the nullable cast and goes into that conversion as
            // null.
            0 -> {
                val handler = target as PigeonReplyHandler
                val result: SearchResult? = CompatUtils.toSearchResult(payload as List<*>?)
                val reply = handler.reply
                // exceptionOrNull is handed the converted value itself. Only a value it reports an
                // error for takes the error reply; anything else, null included, is wrapped as a
                // result.
                val error = Result.success(result).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(result))
                }
            }
            // Failure kinds go through handler.invoke with a failed Result, not straight to reply.
            1 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            // Kind 2 expects a DetailsResult or null. Any other payload throws ClassCastException
            // on the thread running this task, and no reply is sent.
            2 -> {
                val handler = target as PigeonReplyHandler
                val details = payload as DetailsResult?
                val reply = handler.reply
                val error = Result.success(details).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(details))
                }
            }
            // Every odd failure kind up to 23 needs an Exception payload, so any other Throwable
            // fails the cast.
            3 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            // Kind 4 replies with a StreamsDto; null passes the nullable cast and is wrapped like
            // any other value.
            4 -> {
                val handler = target as PigeonReplyHandler
                val streams = payload as StreamsDto?
                val reply = handler.reply
                val error = Result.success(streams).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(streams))
                }
            }
            5 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            // Kinds 6 and 12 share this shape: the payload must be an ArrayList or null, and any
            // other List implementation fails the cast.
            6 -> {
                val handler = target as PigeonReplyHandler
                val list = payload as ArrayList<*>?
                val reply = handler.reply
                val error = Result.success(list).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(list))
                }
            }
            7 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            // A payload that is not a List gets past the check and throws at the cast in the reply
            // branch.
            8 -> {
                val reply = (target as PigeonReplyHandler).reply
                val value = payload
                // The payload is checked before any cast.
                val error = Result.success(value).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    // The List cast allows null, so a null payload is replied as a null element.
                    reply.reply(CompatUtils.singletonListOf(value as List<*>?))
                }
            }
            9 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            // Kind 10 replies with the extractor's relatedUrl, read when the task runs. A null
            // extractor yields null text and still gets a reply.
            10 -> {
                val handler = target as PigeonReplyHandler
                val value = payload as SubscriptionExtractor?
                val text: String? = value?.relatedUrl
                val reply = handler.reply
                val error = Result.success(text).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(text))
                }
            }
            11 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            12 -> {
                val handler = target as PigeonReplyHandler
                val list = payload as ArrayList<*>?
                val reply = handler.reply
                val error = Result.success(list).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(list))
                }
            }
            13 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            // Kind 14 is queued by TrendingApiMessageHandler kind 0 with the holder as target and
            // the reply handler as payload, the reverse of the reply kinds.
            14 -> {
                // Both casts throw if a kind 14 task is built with the reply-kind argument order.
                val api = target as PageLoader
                val handler = payload as PigeonReplyHandler
                // Both outcomes are delivered by posting a follow-up task, not by replying here.
                try {
                    // Falls back to the default kiosk, then to the first kiosk that loads
                    val page: ItemsPage<*>? = try {
                        // The first attempt is the kiosk named "Trending". Any exception moves on
                        // to the default kiosk.
                        PageLoader.loadInitialPage("Trending")
                    } catch (e: Exception) {
                        try {
                            // The default kiosk is configured before fetch and only then asked for
                            // its first page. A null page fails the !!, and that is caught below
                            // like any other load failure.
                            val extractor = ServiceRegistry.defaultService.kioskList().defaultKioskExtractor()
                            PageLoader.applyLocale(extractor)
                            extractor.fetchPage()
                            extractor.initialPage!!
                        } catch (defaultKioskError: Exception) {
                            // found is still null after the loop when the map is empty, when every
                            // load throws, or when the first load that does not throw returns
                            // null.
                            var found: ItemsPage<*>? = null
                            // Kiosks are tried in HashMap key order, which is unspecified, so the
                            // kiosk chosen here can differ between runs. If kiosks is not a
                            // HashMap, the cast throws, and the outer catch reports it as kind 23.
                            for (name in (ServiceRegistry.defaultService.kioskList().kiosks as HashMap<String, *>).keys) {
                                try {
                                    // The name comes from the kiosk map keys and is passed to the
                                    // same loader used for Trending.
                                    found = PageLoader.loadInitialPage(name)
                                } catch (kioskError: Exception) {
                                    continue
                                }
                                // Reached only when a load did not throw. A failing kiosk skips to
                                // the next name, and the first page that loads ends the scan.
                                break
                            }
                            // Throwing here, when no kiosk loaded, lands in the outer catch and is
                            // posted as a kind 23 failure.
                            found ?: throw Exception("No trending kiosk available")
                        }
                    }
                    // page can be null here only if the first Trending load returned null without
                    // throwing. In that case the !! throws, and the outer catch posts kind 23.
                    val dto = CompatUtils.toStreamListPageDto(page!!)
                    // The page is posted through handler with kind 22. Any exception from
                    // loading or conversion is posted as kind 23, so the handler is answered on
                    // both paths.
                    api.handler.post(PigeonReplyTask(22, handler, dto))
                } catch (e: Exception) {
                    // e may come from loading, from toStreamListPageDto, or from the first post
                    // itself.
                    api.handler.post(PigeonReplyTask(23, handler, e))
                }
            }
            15 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            // Kinds 16, 18, 22 and 24 all reply with a StreamListPageDto in the same way; only the
            // kind numbers that select them differ.
            16 -> {
                val handler = target as PigeonReplyHandler
                val page = payload as StreamListPageDto?
                val reply = handler.reply
                val error = Result.success(page).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(page))
                }
            }
            17 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            18 -> {
                val handler = target as PigeonReplyHandler
                val page = payload as StreamListPageDto?
                val reply = handler.reply
                val error = Result.success(page).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(page))
                }
            }
            19 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            20 -> {
                // Kind 20 is queued by TrendingApiMessageHandler kind 2. It only forwards the
                // reply handler to a TaskRunner tagged 18 on the loader's handler.
                val api = target as PageLoader
                val handler = payload as PigeonReplyHandler
                try {
                    // This catch only sees exceptions thrown by post itself. The work of
                    // TaskRunner runs later on handler.
                    api.handler.post(TaskRunner(handler, 18))
                } catch (e: Exception) {
                    // Kind 21 then reports this exception through handler.invoke.
                    api.handler.post(PigeonReplyTask(21, handler, e))
                }
            }
            21 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            22 -> {
                val handler = target as PigeonReplyHandler
                val page = payload as StreamListPageDto?
                val reply = handler.reply
                val error = Result.success(page).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(page))
                }
            }
            23 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            // From kind 24 on there are no paired failure kinds: 25 and 27 carry strings, while 26
            // and 28 carry exceptions.
            24 -> {
                val handler = target as PigeonReplyHandler
                val page = payload as StreamListPageDto?
                val reply = handler.reply
                val error = Result.success(page).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(page))
                }
            }
            // Kind 25, kind 27 and every kind not listed accept a String or null and reply with
            // it.
            25 -> {
                val handler = target as PigeonReplyHandler
                val text = payload as String?
                val reply = handler.reply
                val error = Result.success(text).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(text))
                }
            }
            26 -> {
                val handler = target as PigeonReplyHandler
                // The exception goes through wrapFailure first. If exceptionOrNull finds an error
                // in the wrapped value, that error is replied; otherwise the reply is a null
                // result.
                val failure = FocusAppUtils.wrapFailure(payload as Exception)
                val reply = handler.reply
                val error = failure.exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(null))
                }
            }
            27 -> {
                val handler = target as PigeonReplyHandler
                val text = payload as String?
                val reply = handler.reply
                val error = Result.success(text).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(text))
                }
            }
            // Kind 28 handles its exception exactly as kind 26 does.
            28 -> {
                val handler = target as PigeonReplyHandler
                val failure = FocusAppUtils.wrapFailure(payload as Exception)
                val reply = handler.reply
                val error = failure.exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(null))
                }
            }
            else -> {
                // Reached by kind 29 and above and by any negative kind.
                val handler = target as PigeonReplyHandler
                val text = payload as String?
                val reply = handler.reply
                val error = Result.success(text).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(text))
                }
            }
        }
    }
}
