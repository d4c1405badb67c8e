package app.bridge

/**
 * The details of one video, in the order CompatUtils.toDetailsResult builds them; every field may
 * be null.
 */
data class DetailsResult(
    val id: String?,
    val url: String?,
    val name: String?,
    val uploaderName: String?,
    val uploaderUrl: String?,
    val uploaderAvatars: List<String?>?,
    val textualUploadDate: String?,
    val description: String?,
    val duration: Long?,
    val viewCount: Long?,
    val likeCount: Long?,
    val dislikeCount: Long?,
    val category: String?,
    val ageLimit: Long?,
    val tags: List<String?>?,
    val thumbnails: List<String?>?,
    val streamType: String?,
    val hlsUrl: String?,
    val dashMpdUrl: String?,
    val shortFormContent: Boolean?,
    val uploaderVerified: Boolean?,
    val privacy: String?,
    val uploaderSubscriberCount: Long?,
    val subChannelName: String?,
    val subChannelUrl: String?,
    val subChannelAvatars: List<String?>?,
    val licence: String?,
    val supportInfo: String?,
)
