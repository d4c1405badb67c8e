package app.bridge

/**
 * A next-page request as it crosses the channels: each field may be null, and a null PageDto
 * means there is no next page.
 */
data class PageDto(
    val url: String?,
    val id: String?,
    val ids: List<String?>?,
    val cookies: Map<String?, String?>?,
    val body: ByteArray?,
)
