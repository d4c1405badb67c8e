package app.bridge

/**
 * Each item list may be null independently of the paging fields.
 */
data class TabPageDto(
    val streamItems: List<StreamItemDto>?,
    val playlistItems: List<PlaylistItemDto>?,
    val channelItems: List<ChannelItemDto>?,
    val hasNextPage: Boolean?,
    val nextPage: PageDto?,
)
