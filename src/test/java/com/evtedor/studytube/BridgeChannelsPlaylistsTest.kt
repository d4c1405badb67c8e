package com.evtedor.studytube

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Channels and playlists (ChannelApi, ServiceChannelApi, PlaylistApi, ServicePlaylistApi) through the plug-in's channels. */
@RunWith(RobolectricTestRunner::class)
class BridgeChannelsPlaylistsTest : PigeonTest() {
    private val ch = "https://vidtube.example/channel/"
    private val pl = "https://vidtube.example/playlist?list="

    @Test fun channelApiAnswersInfoUploadsAndTabsPageByPage() {
        val math = obj("ChannelApi.getChannelInfo", ch + "UC-mathlab")
        assertEquals(listOf("UC-mathlab", "Math Lab", "${ch}UC-mathlab", "Calculus and algebra lectures, one step at a time."),
            listOf(math["id"], math["name"], math["url"], math["description"]))
        assertEquals(1250000, math.getInt("subscriberCount"))
        assertEquals("[\"videos\",\"shorts\",\"playlists\"]", math.getJSONArray("tabs").toString())
        val physics = obj("ChannelApi.getChannelInfo", ch + "UC-physicsnow")
        assertEquals(listOf("Physics Now", false, "[\"videos\",\"shorts\"]"), listOf(physics["name"], physics["isVerified"], physics.getJSONArray("tabs").toString()))
        val uploads = obj("ChannelApi.getChannelUploads", ch + "UC-mathlab")
        assertEquals(listOf("mshort1", "calc04", "calc03"), uploads.getJSONArray("items").field("id"))
        val next = obj("ChannelApi.getChannelNextPage", ch + "UC-mathlab", uploads.getJSONObject("nextPage"))
        assertEquals(listOf("calc02", "calc01"), next.getJSONArray("items").field("id"))
        val tab = obj("ChannelApi.getChannelTabContent", ch + "UC-mathlab", "videos")
        assertEquals(listOf("calc04", "calc03", "calc02"), tab.getJSONArray("streamItems").field("id"))
        assertEquals(true, tab["hasNextPage"])
        val tabNext = obj("ChannelApi.getChannelTabNextPage", ch + "UC-mathlab", "videos", tab.getJSONObject("nextPage"))
        assertEquals(listOf(listOf("calc01"), false), listOf(tabNext.getJSONArray("streamItems").field("id"), tabNext["hasNextPage"]))
    }

    @Test fun serviceChannelApiKeepsThePagesOfEachService() {
        val info = obj("ServiceChannelApi.getChannelInfo", 1, "https://soundbox.example/user/beatsmith")
        assertEquals(listOf("beatsmith", "Beatsmith", 54000, "[\"tracks\",\"playlists\"]"),
            listOf(info["id"], info["name"], info["subscriberCount"], info.getJSONArray("tabs").toString()))
        assertEquals(listOf("mshort1", "calc04", "calc03"), (call("ServiceChannelApi.getChannelContent", 0, ch + "UC-mathlab") as JSONArray).field("id"))
        val tab = obj("ServiceChannelApi.getServiceChannelTabContent", 1, "https://soundbox.example/user/beatsmith", "tracks")
        assertEquals(listOf("night-owl-beat", "morning-coffee-beat", "rainy-study-beat"), tab.getJSONArray("streamItems").field("id"))
        assertEquals(listOf("calc02", "calc01"), (call("ServiceChannelApi.getChannelContentNextPage", 0) as JSONArray).field("id"))
        val tabNext = obj("ServiceChannelApi.getServiceChannelTabNextPage", 1)
        assertEquals(listOf("deep-focus-beat"), tabNext.getJSONArray("streamItems").field("id"))
        // The service keeps the page: after the last one, or with none opened, the next one is empty.
        assertEquals(0, (call("ServiceChannelApi.getChannelContentNextPage", 0) as JSONArray).length())
        val noTab = obj("ServiceChannelApi.getServiceChannelTabNextPage", 0)
        assertEquals(listOf(0, false), listOf(noTab.getJSONArray("streamItems").length(), noTab["hasNextPage"]))
    }

    @Test fun playlistApiAnswersDetailsStreamsAndNextPage() {
        val calc = obj("PlaylistApi.getPlaylistDetails", pl + "PLcalculus")
        assertEquals(listOf("PLcalculus", "Calculus Full Course", pl + "PLcalculus", "Math Lab", "${ch}UC-mathlab", 5, "All calculus lectures in order.", "NORMAL"),
            listOf(calc["id"], calc["name"], calc["url"], calc["uploaderName"], calc["uploaderUrl"], calc["streamCount"], calc["description"], calc["mixType"]))
        val lofi = obj("PlaylistApi.getPlaylistDetails", pl + "PLlofi")
        assertEquals(listOf("Lofi for Focus", "Lofi Study Radio", 4, "Four hours of beats.", "MIX_MUSIC"),
            listOf(lofi["name"], lofi["uploaderName"], lofi["streamCount"], lofi["description"], lofi["mixType"]))
        val streams = obj("PlaylistApi.getPlaylistStreams", pl + "PLcalculus")
        assertEquals(listOf("calc01", "calc02", "calc03"), streams.getJSONArray("items").field("id"))
        val next = obj("PlaylistApi.getPlaylistNextPage", pl + "PLcalculus", streams.getJSONObject("nextPage"))
        assertEquals(listOf("calc04", "mshort1"), next.getJSONArray("items").field("id"))
        assertTrue(next.isNull("nextPage"))
    }

    @Test fun servicePlaylistApiAnswersInfoContentAndNextPage() {
        val info = obj("ServicePlaylistApi.getPlaylistInfo", 1, "https://soundbox.example/sets/best-study-beats")
        assertEquals(listOf("best-study-beats", "Best Study Beats", "Beatsmith", "https://soundbox.example/user/beatsmith", 4, "The favourites."),
            listOf(info["id"], info["name"], info["uploaderName"], info["uploaderUrl"], info["streamCount"], info["description"]))
        assertEquals(listOf("deep-focus-beat", "rainy-study-beat", "morning-coffee-beat"),
            (call("ServicePlaylistApi.getPlaylistContent", 1, "https://soundbox.example/sets/best-study-beats") as JSONArray).field("id"))
        assertEquals(listOf("night-owl-beat"), (call("ServicePlaylistApi.getPlaylistContentNextPage", 1) as JSONArray).field("id"))
        assertEquals(0, (call("ServicePlaylistApi.getPlaylistContentNextPage", 1) as JSONArray).length())
        assertEquals(0, (call("ServicePlaylistApi.getPlaylistContentNextPage", 0) as JSONArray).length())
        // Another playlist's details opened meanwhile: the next page mixes no lists.
        call("ServicePlaylistApi.getPlaylistContent", 0, pl + "PLcalculus")
        call("ServicePlaylistApi.getPlaylistInfo", 0, pl + "PLlofi")
        assertTrue((call("ServicePlaylistApi.getPlaylistContentNextPage", 0) as JSONArray).field("id").none { "$it".startsWith("lofi") })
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
