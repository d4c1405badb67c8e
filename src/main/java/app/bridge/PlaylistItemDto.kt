package app.bridge

/**
 * A playlist entry of a search or tab page; every field may be null.
 */
data class PlaylistItemDto(
    val url: String?,
    val name: String?,
    val uploaderName: String?,
    val thumbnails: List<String?>?,
    val streamCount: Long?,
)
