package app.bridge

/**
 * One video or video-only stream, positionally (url, resolution, bitrate, format name, format
 * suffix, MIME type, video-only flag); every field may be null.
 */
data class VideoStreamDto(
    val url: String?,
    val format: String?,
    val durationSeconds: Long?,
    val uploaderName: String?,
    val uploaderUrl: String?,
    val uploaderAvatarUrl: String?,
    val isDefault: Boolean?,
)
