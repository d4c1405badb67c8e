/*
 * Drives the plug-in's service, URL, cookie, localization, search, trending and kiosk channels the
 * way Dart would, using the helpers inherited from PigeonTest, and checks the decoded replies
 * against fixed content from two example services: id 0 at vt and id 1 at the sound service's base
 * URL. Several tests chain calls. A first search, trending or kiosk reply supplies a nextPage
 * object that goes back unchanged for the following page. ServiceSearchApi instead keeps its page
 * on the app side between calls. Failures are not thrown; they come back as a three-element error
 * reply.
 */
package com.evtedor.studytube

import android.content.Context
import android.webkit.CookieManager
import app.downloader.DownloaderImpl
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Services, URLs, cookies, localization, search, trending and kiosks through the plug-in's channels. */
@RunWith(RobolectricTestRunner::class)
class BridgeServicesSearchTest : PigeonTest() {
    /**
     * Base URL of service 0. The stream, playlist and channel URLs are built from it, and it is
     * expected back as the first service's baseUrl and in uploader URLs.
     */
    private val vt = "https://vidtube.example"
    /**
     * Turns a JSON array of plain strings into a Kotlin list, so that kiosk names and suggestions
     * can be compared with listOf or as sets.
     */
    private fun JSONArray.strings() = (0 until length()).map { getString(it) }

    @Test fun serviceApiListsBothServices() {
        val services = call("ServiceApi.getAvailableServices") as JSONArray
        // The three lists must line up index by index, so reordering the services fails all three
        // assertions at once.
        assertEquals(listOf(0, 1), services.field("serviceId"))
        assertEquals(listOf("VidTube", "SoundBox"), services.field("name"))
        assertEquals(listOf(vt, "https://soundbox.example"), services.field("baseUrl"))
    }

    @Test fun urlApiGivesIdsAndValidatesOnlyItsKind() {
        val stream = "$vt/watch?v=calc01"; val list = "$vt/playlist?list=PLcalculus"; val channel = "$vt/channel/UC-mathlab"
        // Each id is the part after v=, list= or /channel/, as the expected values calc01,
        // PLcalculus and UC-mathlab show.
        assertEquals(listOf("calc01", "PLcalculus", "UC-mathlab"), listOf(call("UrlApi.getIdFromStreamUrl", stream),
            call("UrlApi.getIdFromPlaylistUrl", list), call("UrlApi.getIdFromChannelUrl", channel)))
        // A stream URL checked as a channel must be rejected, so each validator accepts only its
        // own kind of link and not just any URL on the service.
        assertEquals(listOf(true, true, true, false), listOf(call("UrlApi.isValidStreamUrl", stream), call("UrlApi.isValidPlaylistUrl", list),
            call("UrlApi.isValidChannelUrl", channel), call("UrlApi.isValidChannelUrl", stream)))
        for (kind in listOf("Stream", "Playlist", "Channel")) {
            // Input that is not a URL gives a null id (JSONObject.NULL in the reply) rather than
            // an error reply. The kind is the assertion message, so a failure names the method.
            assertEquals(kind, JSONObject.NULL, call("UrlApi.getIdFrom${kind}Url", "not a url"))
            // A well-formed URL on another host is still invalid for every kind.
            assertEquals(kind, false, call("UrlApi.isValid${kind}Url", "https://elsewhere.example/x"))
        }
    }

    @Test fun cookieApiReadsTheWebViewCookieAndKeepsTheSetOneOverARestart() {
        // The reCAPTCHA page left its cookie in the platform's cookie store.
        CookieManager.getInstance().setCookie(vt, "GOOGLE_ABUSE_EXEMPTION=ID%3D42")
        // The cookie comes back through the channel still percent-encoded, exactly as the store
        // holds it.
        val raw = call("CookieApi.getCookieByUrl", vt) as String
        assertEquals("GOOGLE_ABUSE_EXEMPTION=ID%3D42", raw)
        val cookie = call("CookieApi.decodeCookie", raw)
        // decodeCookie turns %3D into =, so ID%3D42 becomes ID=42. That decoded form is the one
        // that gets saved and restored.
        assertEquals("GOOGLE_ABUSE_EXEMPTION=ID=42", cookie)
        // setCookie has no result, so a successful call replies null.
        assertEquals(JSONObject.NULL, call("CookieApi.setCookie", cookie))
        // The cookie must be persisted in the app's default preferences file under
        // prefs_cookies_key, because that copy is all that survives the restart below.
        assertEquals(cookie, host.app.getSharedPreferences(host.app.packageName + "_preferences", Context.MODE_PRIVATE).getString("prefs_cookies_key", null))
        // The app starts again: a new process has no cookie until the plug-in attaches and restores it.
        DownloaderImpl.getInstance().cookies.clear()
        // The downloader map is cleared before the old activity is torn down and a new one set up.
        // The recaptcha_cookies entry can therefore only come from the saved preference.
        host.main.pause().stop().destroy()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(cookie, DownloaderImpl.getInstance().cookies["recaptcha_cookies"])
    }

    @Test fun localizationApiSetsWhatLaterExtractorCallsUse() {
        // The locale is set before the search because later extractor calls read it: with de and
        // AT set, the result's upload date comes back as 01.12.2023.
        assertEquals(JSONObject.NULL, call("LocalizationApi.setLocalization", "de", "AT"))
        val found = obj("SearchApi.searchYoutube", "periodic", JSONArray()).getJSONArray("streams")
        assertEquals(listOf("01.12.2023"), found.field("uploadDate"))
        val locales = call("LocalizationApi.getSupportedLocalizations", 0) as JSONArray
        assertTrue(locales.field("localizationCode").contains("de-AT"))
        // Index 3 of service 0's list must be the de-AT entry, split into language and country
        // codes.
        assertEquals(listOf("de", "AT"), listOf(locales.getJSONObject(3)["languageCode"], locales.getJSONObject(3)["countryCode"]))
        // Service 1 offers only two countries, listed in this order.
        assertEquals(listOf("US", "GB"), (call("LocalizationApi.getSupportedCountries", 1) as JSONArray).field("text"))
    }

    @Test fun searchApiPagesSearchesAndSuggests() {
        // The first reply carries a nextPage object, which the next-page call needs back together
        // with the same query and filters.
        val first = obj("SearchApi.searchYoutube", "calculus", JSONArray())
        val items = first.getJSONArray("streams")
        assertEquals(listOf("calc01", "calc02", "calc03"), items.field("id"))
        // Checks the fields of the first result, including an uploader URL that must point back
        // into service 0.
        assertEquals(listOf("Calculus Lecture 1: Limits", "Math Lab", "$vt/channel/UC-mathlab", "Jan 8, 2024", 3120),
            listOf("name", "uploaderName", "uploaderUrl", "uploadDate", "duration").map { items.getJSONObject(0)[it] })
        assertEquals(true, first["hasNextPage"])
        // The second page mixes streams and a playlist and ends the paging with hasNextPage false.
        val rest = obj("SearchApi.searchNextPage", "calculus", JSONArray(), first.getJSONObject("nextPage"))
        assertEquals(listOf(listOf("calc04", "mshort1"), listOf("Calculus Full Course"), false),
            listOf(rest.getJSONArray("streams").field("id"), rest.getJSONArray("playlists").field("name"), rest["hasNextPage"]))
        val music = obj("SearchApi.searchYoutubeMusic", "beat", JSONArray())
        assertEquals(listOf("lofi01", "lofi02", "lofi03"), music.getJSONArray("streams").field("id"))
        // The music search pages the same way through its own next-page call.
        val musicRest = obj("SearchApi.searchMusicNextPage", "beat", JSONArray(), music.getJSONObject("nextPage"))
        assertEquals(listOf("lofi04"), musicRest.getJSONArray("streams").field("id"))
        // Suggestions come back in lower case: the first one for calc is the lecture title,
        // lower-cased.
        assertEquals("calculus lecture 1: limits", (call("SearchApi.getSearchSuggestions", "calc") as JSONArray).get(0))
    }

    @Test fun serviceSearchApiKeepsThePageOfEachService() {
        // ServiceSearchApi.searchNextPage below takes only the service id, so the app itself must
        // remember service 1's last page.
        val first = obj("ServiceSearchApi.search", 1, "beat", JSONArray())
        assertEquals(listOf(listOf("Deep Focus Beat", "Rainy Study Beat", "Morning Coffee Beat"), true),
            listOf(first.getJSONArray("streams").field("name"), first["hasNextPage"]))
        val rest = obj("ServiceSearchApi.searchNextPage", 1)
        assertEquals(listOf(listOf("Night Owl Beat"), listOf("Best Study Beats"), listOf("Beatsmith"), false), listOf(rest.getJSONArray("streams").field("name"),
            rest.getJSONArray("playlists").field("name"), rest.getJSONArray("channels").field("name"), rest["hasNextPage"]))
        // Suggestions for service 1 keep the order in which the service gives them.
        assertEquals(listOf("focus loop 25 min", "focus loop 50 min", "pomodoro loops", "focus loops"), (call("ServiceSearchApi.getSuggestions", 1, "loop") as JSONArray).strings())
        // The service keeps the page: after the last one, or with none opened, the next one is empty.
        assertEquals(0, obj("ServiceSearchApi.searchNextPage", 1).getJSONArray("streams").length())
        assertEquals(0, obj("ServiceSearchApi.searchNextPage", 0).getJSONArray("streams").length())
    }

    @Test fun trendingApiPagesTrendingAndKiosks() {
        // Trending comes in pages of three here, continued through the nextPage of the previous
        // reply.
        val trending = obj("TrendingApi.getTrendingVideos")
        assertEquals(listOf("lofilive", "lofi01", "lofi02"), trending.getJSONArray("items").field("id"))
        assertEquals(listOf("lofi03", "lofi04", "mshort1"), obj("TrendingApi.getTrendingNextPage", trending.getJSONObject("nextPage")).getJSONArray("items").field("id"))
        // Kiosk names are compared as a set, so their order is not checked.
        assertEquals(setOf("Trending", "Recent"), (call("TrendingApi.listKiosks") as JSONArray).strings().toSet())
        val recent = obj("TrendingApi.getKioskContent", "Recent")
        assertEquals(listOf("lofilive", "pshort1", "phys02"), recent.getJSONArray("items").field("id"))
        // A kiosk's next page needs both the kiosk name and the earlier nextPage.
        assertEquals(listOf("phys01", "mshort1", "calc04"), obj("TrendingApi.getKioskNextPage", "Recent", recent.getJSONObject("nextPage")).getJSONArray("items").field("id"))
    }

    @Test fun serviceKioskApiListsAServicesKiosksAndTheirContent() {
        // Service 1's kiosk content is a flat array of items, not a paged object with a nextPage.
        assertEquals(setOf("Top 50", "New and hot"), (call("ServiceKioskApi.listServiceKiosks", 1) as JSONArray).strings().toSet())
        val top = call("ServiceKioskApi.getServiceKioskContent", 1, "Top 50") as JSONArray
        assertEquals(listOf("Rainy Study Beat", "Deep Focus Beat", "Night Owl Beat"), top.field("name"))
        // The first Top 50 entry carries its uploader and a duration of 201.
        assertEquals(listOf("Beatsmith", 201), listOf(top.getJSONObject(0)["uploaderName"], top.getJSONObject(0)["duration"]))
    }

    @Test fun anUnknownServiceIdIsAnErrorReply() {
        // Ids 7, 9 and 5 lie outside the two known services. Each one goes to a different API, so
        // every per-service lookup is covered.
        for ((api, args) in listOf("LocalizationApi.getSupportedCountries" to arrayOf<Any>(7), "ServiceSearchApi.search" to arrayOf<Any>(9, "beat", JSONArray()),
                "ServiceKioskApi.listServiceKiosks" to arrayOf<Any>(5))) {
            val r = reply(api, *args)
            // An error reply has exactly three elements: the exception's simple name, a message
            // naming the bad id, and details holding the stack trace.
            assertEquals(api, listOf(3, "ExtractionException"), listOf(r.length(), r[0]))
            assertTrue(api, r.getString(1).contains("Unknown service id: ${args[0]}"))
            assertTrue(api, r.getString(2).contains("Stacktrace"))
        }
    }
}
