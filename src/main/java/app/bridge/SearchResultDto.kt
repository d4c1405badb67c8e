/*
 * Holds search hits split into videos, playlists and channels, plus an optional next-page PageDto.
 */
package app.bridge

data class SearchResultDto (
  val videos: List<Any?>? = null,
  val playlists: List<Any?>? = null,
  val channels: List<Any?>? = null,
  val nextPage: PageDto? = null
)
