/*
 * Calls the plug-in's stream, comment and subscription channels the way Dart would, and checks the
 * decoded replies against fixed example content: a lecture (calc01), a physics video with chapters
 * (phys01) and a track on service 1. Comment paging keeps state on the app side. getComments opens
 * a thread, and getNextCommentsPage and getCommentReplies then work on what has been loaded so
 * far, with reply indexes counted over every loaded comment. ServiceCommentsApi keeps one such
 * thread per service id. Extraction failures and calls made out of order come back as error
 * replies whose first element is the exception name.
 */
package com.evtedor.studytube

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Video details and streams, comments and subscriptions (VideoExtractorApi, ServiceStreamApi, CommentsApi,
 *  ServiceCommentsApi, SubscriptionApi) through the plug-in's channels. */
@RunWith(RobolectricTestRunner::class)
class BridgeStreamsCommentsTest : PigeonTest() {
    /**
     * Prefix of a service 0 watch URL; appending an id such as calc01 gives the URL that the
     * extractor calls take.
     */
    private val watch = "https://vidtube.example/watch?v="
    /**
     * Lists the ids of the comments on a reply page, in page order.
     */
    private fun comments(page: JSONObject) = page.getJSONArray("comments").field("commentId")

    @Test fun videoExtractorApiAnswersDetailsStreamsSegmentsAndRelated() {
        val info = obj("VideoExtractorApi.getVideoInfo", watch + "calc01")
        // Covers fields of every kind: strings, counts, a category, and two enum values sent as
        // their names (VIDEO_STREAM, PUBLIC).
        assertEquals(listOf("calc01", "Calculus Lecture 1: Limits", "Math Lab", "Jan 8, 2024", 3120, 9100, 40, "Education", "VIDEO_STREAM", "PUBLIC"),
            listOf("id", "name", "uploaderName", "textualUploadDate", "duration", "likeCount", "dislikeCount", "category", "streamType", "privacy").map { info[it] })
        val streams = obj("VideoExtractorApi.getVideoStreams", watch + "calc01")
        // The first audio stream carries its track's name, locale and type along with the media
        // URL and average bitrate.
        val audio = streams.getJSONArray("audioStreams").getJSONObject(0)
        assertEquals(listOf("https://media.vidtube.example/calc01/audio-en-160.webm", 160000, "webm", "opus", "en", "ORIGINAL"),
            listOf("url", "averageBitrate", "formatSuffix", "audioTrackName", "audioTrackLocale", "audioTrackType").map { audio[it] })
        // Video streams travel as (url, resolution, bitrate, format name, suffix, MIME type, video-only).
        assertEquals(listOf("https://media.vidtube.example/calc01/720p-video.webm", "720p", 1800000, "WebM", "webm", "video/webm", true),
            streams.getJSONArray("videoOnlyStreams").getJSONObject(1).let { v ->
                listOf("url", "resolution", "bitrate", "formatName", "formatSuffix", "formatMimeType", "isVideoOnly").map { v[it] } })
        // Muxed streams carry false, unlike the video-only list, so the flag travels with each
        // stream and is not implied by the list it sits in.
        assertEquals(listOf(false, false), streams.getJSONArray("videoStreams").field("isVideoOnly"))
        assertEquals(listOf("en", "de"), streams.getJSONArray("subtitleStreams").field("locale"))
        // The first frameset gives a frame width and height and the number of frames it holds.
        assertEquals(listOf(160, 90, 312), streams.getJSONArray("framesets").getJSONObject(0).let { f -> listOf(f["width"], f["height"], f["totalCount"]) })
        // Segments come back as a bare array, ordered by start time (0, 400 and 900 seconds).
        val segments = call("VideoExtractorApi.getVideoSegments", watch + "phys01") as JSONArray
        assertEquals(listOf("First law", "Second law", "Third law"), segments.field("title"))
        assertEquals(listOf(0, 400, 900), segments.field("startTimeSeconds"))
        // Related items come back as a page with a streams array.
        assertEquals(listOf("pshort1", "phys02"), obj("VideoExtractorApi.getRelatedStreams", watch + "phys01").getJSONArray("streams").field("id"))
    }

    @Test fun serviceStreamApiAnswersForEachService() {
        val track = "https://soundbox.example/track/deep-focus-beat"
        // ServiceStreamApi takes the service id first. Service 1 reports an audio-only stream
        // along with the uploader's subscriber count.
        val info = obj("ServiceStreamApi.getStreamInfo", 1, track)
        assertEquals(listOf("deep-focus-beat", "Beatsmith", 184, "AUDIO_STREAM", 54000),
            listOf("id", "uploaderName", "duration", "streamType", "uploaderSubscriberCount").map { info[it] })
        val streams = obj("ServiceStreamApi.getStreams", 1, track)
        assertEquals(listOf(64000, 256000), streams.getJSONArray("audioStreams").field("averageBitrate"))
        // An audio track has no video streams, and that list is sent empty rather than null.
        assertEquals(0, streams.getJSONArray("videoStreams").length())
        // For service 0, one reply holds both the video-only streams and the chapter segments,
        // which VideoExtractorApi returns through separate calls.
        val video = obj("ServiceStreamApi.getStreams", 0, watch + "phys01")
        assertEquals(listOf("360p", "720p", "1080p"), video.getJSONArray("videoOnlyStreams").field("resolution"))
        assertEquals(listOf("First law", "Second law", "Third law"), video.getJSONArray("segments").field("title"))
        assertEquals(listOf("pshort1", "phys02"), obj("ServiceStreamApi.getRelatedItems", 0, watch + "phys01").getJSONArray("streams").field("id"))
    }

    @Test fun commentsApiPagesCommentsAndLoadsTheRepliesOfOne() {
        // This opens the thread that the later getNextCommentsPage and getCommentReplies calls
        // read, so it must come first.
        val first = obj("CommentsApi.getComments", watch + "calc01")
        assertEquals(listOf(listOf("c-101", "c-102", "c-103"), true), listOf(comments(first), first["hasNextPage"]))
        val pinned = first.getJSONArray("comments").getJSONObject(0)
        // The first, pinned comment is by the channel owner, with the hearted, pinned and owner
        // flags all true.
        assertEquals(listOf("Math Lab", "Timestamps are in the description.", "Jan 8, 2024", 340, true, true, true),
            listOf("author", "commentText", "uploadDate", "likeCount", "hearted", "pinned", "isChannelOwner").map { pinned[it] })
        // Comment 1 announces four replies and a stream position of 1520. getCommentReplies(1)
        // below loads its replies by that index.
        assertEquals(listOf(4, 1520), first.getJSONArray("comments").getJSONObject(1).let { listOf(it["replyCount"], it["streamPosition"]) })
        val replies = obj("CommentsApi.getCommentReplies", 1)
        // Only three of the four replies arrive, and hasNextPage stays true.
        assertEquals(listOf(listOf("c-102-1", "c-102-2", "c-102-3"), true), listOf(comments(replies), replies["hasNextPage"]))
        // Loading replies does not disturb the thread's own paging: the next page still continues
        // after c-103.
        val second = obj("CommentsApi.getNextCommentsPage")
        assertEquals(listOf(listOf("c-104", "c-105"), false), listOf(comments(second), second["hasNextPage"]))
        // A comment from the first page can still have its replies loaded after the second page
        // has arrived.
        assertEquals(listOf("c-103-1"), comments(obj("CommentsApi.getCommentReplies", 2)))
    }

    @Test fun serviceCommentsApiKeepsTheCommentsOfEachService() {
        // Each service id keeps its own thread, so opening service 1's comments does not replace
        // service 0's.
        assertEquals(listOf("c-101", "c-102", "c-103"), comments(obj("ServiceCommentsApi.getComments", 0, watch + "calc01")))
        assertEquals(listOf("sb-1", "sb-2"), comments(obj("ServiceCommentsApi.getComments", 1, "https://soundbox.example/track/deep-focus-beat")))
        // Service 0's next page continues calc01 even though service 1 was opened in between.
        assertEquals(listOf("c-104", "c-105"), comments(obj("ServiceCommentsApi.getNextCommentsPage", 0)))
    }

    @Test fun subscriptionApiImportsChannels() {
        // The supported sources come back as enum names in a JSON array, compared here as text.
        assertEquals("[\"CHANNEL_URL\",\"INPUT_STREAM\"]", call("SubscriptionApi.getSupportedSources", 0).toString())
        assertEquals("https://soundbox.example/you/following", call("SubscriptionApi.getRelatedUrl", 1))
        val one = (call("SubscriptionApi.fromChannelUrl", 1, "https://soundbox.example/user/focusloops") as JSONArray).getJSONObject(0)
        assertEquals(listOf(1, "https://soundbox.example/user/focusloops", "Focus Loops"), listOf(one["serviceId"], one["url"], one["name"]))
        // A CSV export is sent as a bytes object holding a comment line, a name,url row, an empty
        // line and a bare URL row. It must yield two channels, and their names come from the
        // service, not from the file (Math becomes Math Lab).
        val file = JSONObject().put("bytes", "# export\nMath,https://vidtube.example/channel/UC-mathlab\n\nhttps://vidtube.example/channel/UC-physicsnow\n")
        val imported = call("SubscriptionApi.fromInputStream", 0, file, "text/csv") as JSONArray
        assertEquals(listOf("Math Lab", "Physics Now"), imported.field("name"))
        assertEquals(listOf(0, 0), imported.field("serviceId"))
    }

    @Test fun failuresComeBackAsErrorReplies() {
        // An unknown video id fails the same way through three different APIs, with the message
        // prefixed by the exception's full class name.
        for ((api, args) in listOf("VideoExtractorApi.getVideoInfo" to arrayOf<Any>(watch + "nope"), "ServiceStreamApi.getStreams" to arrayOf(0, watch + "nope"),
                "CommentsApi.getComments" to arrayOf<Any>(watch + "nope"))) {
            val error = reply(api, *args)
            assertEquals(listOf("ExtractionException", "app.errors.ExtractionException: Unknown video: nope"), listOf(error[0], error[1]))
        }
        // Importing arbitrary bytes with an empty MIME type is also an ExtractionException.
        assertEquals("ExtractionException", reply("SubscriptionApi.fromInputStream", 1, JSONObject().put("bytes", "x"), "")[0])
        // No getComments call has been made in this test, so the message tells the caller to make
        // one first.
        assertTrue((reply("CommentsApi.getCommentReplies", 0)[1] as String).contains("Call getComments first"))
    }

    @Test fun commentPagingEndsWithAnEmptyPageAndRepliesFollowEveryLoadedComment() {
        obj("CommentsApi.getComments", watch + "calc01")
        obj("CommentsApi.getNextCommentsPage")
        // After the last page, one more request gives an empty page with hasNextPage false rather
        // than an error.
        assertEquals(listOf(emptyList<Any>(), false), obj("CommentsApi.getNextCommentsPage").let { listOf(comments(it), it["hasNextPage"]) })
        // Comments 3 and 4 came with the second page: neither has replies; there is no comment 5.
        assertTrue((reply("CommentsApi.getCommentReplies", 4)[1] as String).contains("No replies available for comment at index 4"))
        // The range in the message spans the comments of both loaded pages, five in all.
        assertTrue((reply("CommentsApi.getCommentReplies", 5)[1] as String).contains("out of range (0..4)"))
        // phys01's comments fit on one page, so its next page is already empty.
        obj("ServiceCommentsApi.getComments", 0, watch + "phys01")
        assertEquals(0, obj("ServiceCommentsApi.getNextCommentsPage", 0).getJSONArray("comments").length())
        // Service 1 has no open thread in this test, and its next page is also empty rather than
        // an error.
        assertEquals(0, obj("ServiceCommentsApi.getNextCommentsPage", 1).getJSONArray("comments").length())
    }
}
