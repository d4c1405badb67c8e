package com.evtedor.studytube

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Channels and playlists (ChannelApi, ServiceChannelApi, PlaylistApi, ServicePlaylistApi) through the plug-in's channels. */
@RunWith(RobolectricTestRunner::class)
class BridgeChannelsPlaylistsTest {
    private lateinit var host: Host
    private val lines = ArrayList<String>()
    private val ch = "https://vidtube.example/channel/"
    private val pl = "https://vidtube.example/playlist?list="

    @Before fun start() { resetAppStatics(); host = Host { lines.add(it) } }

    /** The whole pigeon reply: [value] on success, [code, message, details] on error. */
    private fun reply(api: String, vararg args: Any): JSONArray {
        lines.clear()
        host.command(JSONObject().put("pigeon", "dev.flutter.pigeon.newpipeextractor_dart.$api").put("args", JSONArray(args)).toString())
        return JSONObject(lines.single { it.startsWith("{\"reply\"") }).getJSONArray("reply")
    }
    private fun call(api: String, vararg args: Any) = reply(api, *args).get(0)
    private fun page(url: String, id: String) = JSONObject().put("url", url).put("id", id)
    private fun ids(items: JSONArray) = (0 until items.length()).map { items.getJSONObject(it).getString("id") }

    @Test fun channelApiAnswersInfoUploadsAndTabsPageByPage() {
        val math = call("ChannelApi.getChannelInfo", ch + "UC-mathlab") as JSONObject
        assertEquals(listOf("UC-mathlab", "Math Lab", "${ch}UC-mathlab", "Calculus and algebra lectures, one step at a time."),
            listOf(math["id"], math["name"], math["url"], math["description"]))
        assertEquals(1250000, math.getInt("subscriberCount"))
        assertEquals("[\"videos\",\"shorts\",\"playlists\"]", math.getJSONArray("tabs").toString())
        val physics = call("ChannelApi.getChannelInfo", ch + "UC-physicsnow") as JSONObject
        assertEquals(listOf("Physics Now", false, "[\"videos\",\"shorts\"]"), listOf(physics["name"], physics["isVerified"], physics.getJSONArray("tabs").toString()))
        val uploads = call("ChannelApi.getChannelUploads", ch + "UC-mathlab") as JSONObject
        assertEquals(listOf("mshort1", "calc04", "calc03"), ids(uploads.getJSONArray("items")))
        val next = call("ChannelApi.getChannelNextPage", ch + "UC-mathlab", uploads.getJSONObject("nextPage")) as JSONObject
        assertEquals(listOf("calc02", "calc01"), ids(next.getJSONArray("items")))
        val tab = call("ChannelApi.getChannelTabContent", ch + "UC-mathlab", "videos") as JSONObject
        assertEquals(listOf("calc04", "calc03", "calc02"), ids(tab.getJSONArray("streamItems")))
        assertEquals(true, tab["hasNextPage"])
        val tabNext = call("ChannelApi.getChannelTabNextPage", ch + "UC-mathlab", "videos", tab.getJSONObject("nextPage")) as JSONObject
        assertEquals(listOf(listOf("calc01"), false), listOf(ids(tabNext.getJSONArray("streamItems")), tabNext["hasNextPage"]))
    }

    @Test fun serviceChannelApiKeepsThePagesOfEachService() {
        val info = call("ServiceChannelApi.getChannelInfo", 1, "https://soundbox.example/user/beatsmith") as JSONObject
        assertEquals(listOf("beatsmith", "Beatsmith", 54000, "[\"tracks\",\"playlists\"]"),
            listOf(info["id"], info["name"], info["subscriberCount"], info.getJSONArray("tabs").toString()))
        assertEquals(listOf("mshort1", "calc04", "calc03"), ids(call("ServiceChannelApi.getChannelContent", 0, ch + "UC-mathlab") as JSONArray))
        val tab = call("ServiceChannelApi.getServiceChannelTabContent", 1, "https://soundbox.example/user/beatsmith", "tracks") as JSONObject
        assertEquals(listOf("night-owl-beat", "morning-coffee-beat", "rainy-study-beat"), ids(tab.getJSONArray("streamItems")))
        assertEquals(listOf("calc02", "calc01"), ids(call("ServiceChannelApi.getChannelContentNextPage", 0) as JSONArray))
        val tabNext = call("ServiceChannelApi.getServiceChannelTabNextPage", 1) as JSONObject
        assertEquals(listOf("deep-focus-beat"), ids(tabNext.getJSONArray("streamItems")))
    }

    @Test fun playlistApiAnswersDetailsStreamsAndNextPage() {
        val calc = call("PlaylistApi.getPlaylistDetails", pl + "PLcalculus") as JSONObject
        assertEquals(listOf("PLcalculus", "Calculus Full Course", pl + "PLcalculus", "Math Lab", "${ch}UC-mathlab", 5, "All calculus lectures in order.", "NORMAL"),
            listOf(calc["id"], calc["name"], calc["url"], calc["uploaderName"], calc["uploaderUrl"], calc["streamCount"], calc["description"], calc["mixType"]))
        val lofi = call("PlaylistApi.getPlaylistDetails", pl + "PLlofi") as JSONObject
        assertEquals(listOf("Lofi for Focus", "Lofi Study Radio", 4, "Four hours of beats.", "MIX_MUSIC"),
            listOf(lofi["name"], lofi["uploaderName"], lofi["streamCount"], lofi["description"], lofi["mixType"]))
        val streams = call("PlaylistApi.getPlaylistStreams", pl + "PLcalculus") as JSONObject
        assertEquals(listOf("calc01", "calc02", "calc03"), ids(streams.getJSONArray("items")))
        val next = call("PlaylistApi.getPlaylistNextPage", pl + "PLcalculus", streams.getJSONObject("nextPage")) as JSONObject
        assertEquals(listOf("calc04", "mshort1"), ids(next.getJSONArray("items")))
        assertTrue(next.isNull("nextPage"))
    }

    @Test fun servicePlaylistApiAnswersInfoContentAndNextPage() {
        val info = call("ServicePlaylistApi.getPlaylistInfo", 1, "https://soundbox.example/sets/best-study-beats") as JSONObject
        assertEquals(listOf("best-study-beats", "Best Study Beats", "Beatsmith", "https://soundbox.example/user/beatsmith", 4, "The favourites."),
            listOf(info["id"], info["name"], info["uploaderName"], info["uploaderUrl"], info["streamCount"], info["description"]))
        assertEquals(listOf("deep-focus-beat", "rainy-study-beat", "morning-coffee-beat"),
            ids(call("ServicePlaylistApi.getPlaylistContent", 1, "https://soundbox.example/sets/best-study-beats") as JSONArray))
        assertEquals(listOf("night-owl-beat"), ids(call("ServicePlaylistApi.getPlaylistContentNextPage", 1) as JSONArray))
    }

    @Test fun theNextPageAfterTheLastIsEmpty() {
        val past = call("ChannelApi.getChannelNextPage", ch + "UC-mathlab", page(ch + "UC-mathlab", "6")) as JSONObject
        assertEquals(listOf(0, true), listOf(past.getJSONArray("items").length(), past.isNull("nextPage")))
        val pastList = call("PlaylistApi.getPlaylistNextPage", pl + "PLchemistry", page(pl + "PLchemistry", "3")) as JSONObject
        assertEquals(0, pastList.getJSONArray("items").length())
        // The service APIs keep the page: once it is the last, or none was opened, the next one is empty.
        call("ServicePlaylistApi.getPlaylistContent", 0, pl + "PLchemistry")
        assertEquals(0, (call("ServicePlaylistApi.getPlaylistContentNextPage", 0) as JSONArray).length())
        call("ServiceChannelApi.getChannelContent", 0, ch + "UC-chemcorner")
        assertEquals(0, (call("ServiceChannelApi.getChannelContentNextPage", 0) as JSONArray).length())
        val tab = call("ServiceChannelApi.getServiceChannelTabNextPage", 0) as JSONObject
        assertEquals(listOf(0, false), listOf(tab.getJSONArray("streamItems").length(), tab["hasNextPage"]))
    }

    @Test fun anUnknownChannelOrPlaylistIsAnErrorReply() {
        for ((api, args, what) in listOf(
            Triple("ChannelApi.getChannelInfo", arrayOf<Any>(ch + "UC-nobody"), "Unknown channel: UC-nobody"),
            Triple("ServiceChannelApi.getChannelContent", arrayOf<Any>(0, ch + "UC-nobody"), "Unknown channel: UC-nobody"),
            Triple("PlaylistApi.getPlaylistStreams", arrayOf<Any>(pl + "PLnone"), "Unknown playlist: PLnone"),
            Triple("ServicePlaylistApi.getPlaylistInfo", arrayOf<Any>(0, pl + "PLnone"), "Unknown playlist: PLnone"),
        )) {
            val r = reply(api, *args)
            assertEquals(api, listOf(3, "ExtractionException"), listOf(r.length(), r[0]))
            assertTrue(api, r.getString(1).contains(what))
        }
    }
}
