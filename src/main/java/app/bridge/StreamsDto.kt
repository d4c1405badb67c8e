/*
 * Groups audio, video-only, video, subtitle, segment and frameset lists; each list and each of its
 * elements may be null.
 */
package app.bridge

data class StreamsDto(
    val audioStreams: List<AudioStreamDto?>?,
    val videoOnlyStreams: List<VideoStreamDto?>?,
    val videoStreams: List<VideoStreamDto?>?,
    val subtitleStreams: List<SubtitleStreamDto?>?,
    val segments: List<SegmentDto?>?,
    val framesets: List<FramesetDto?>?,
)
