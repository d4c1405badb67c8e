package app.bridge

/**
 * The details of one playlist; every field may be null.
 */
data class PlaylistDto(
    val id: String?,
    val name: String?,
    val url: String?,
    val uploaderName: String?,
    val uploaderAvatars: List<Any?>?,
    val uploaderUrl: String?,
    val bannerImages: List<Any?>?,
    val thumbnails: List<Any?>?,
    val streamCount: Long?,
    val description: String?,
    val mixType: String?,
)
