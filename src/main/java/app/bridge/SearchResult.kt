/*
 * Holds one page of results split into streams, playlists and channels, with optional paging
 * fields that withNextPage fills in from a single nullable page object.
 */
package app.bridge

/**
 * One page of search (or related) results, split by item kind. hasNextPage and nextPage default
 * to null, so a result built from items alone says nothing about paging.
 */
data class SearchResult(
    val streams: List<Any?>?,
    val playlists: List<Any?>?,
    val channels: List<Any?>?,
    val hasNextPage: Boolean? = null,
    val nextPage: PageDto? = null,
) {
    companion object {
        /** The same items with the paging fields set from [nextPage]; null means no next page. */
        @JvmStatic
        fun withNextPage(result: SearchResult, nextPage: PageDto?): SearchResult =
            result.copy(hasNextPage = nextPage != null, nextPage = nextPage)
    }
}
