/*
 * Holds a tab page's stream, playlist and channel lists; the lists may be null, but their elements
 * may not.
 */
package app.bridge

data class TabPageDto(
    val streamItems: List<StreamInfoItemDto>?,
    val playlistItems: List<PlaylistItemDto>?,
    val channelItems: List<ChannelInfoItemDto>?,
    val hasNextPage: Boolean?,
    val nextPage: PageDto?,
)
