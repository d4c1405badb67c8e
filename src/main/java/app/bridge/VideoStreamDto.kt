package app.bridge

/**
 * One video or video-only stream, positionally (url, resolution, bitrate, format name, format
 * suffix, MIME type, video-only flag); every field may be null.
 */
data class VideoStreamDto(
    val url: String?,
    val resolution: String?,
    val bitrate: Long?,
    val formatName: String?,
    val formatSuffix: String?,
    val formatMimeType: String?,
    val isVideoOnly: Boolean?,
)
