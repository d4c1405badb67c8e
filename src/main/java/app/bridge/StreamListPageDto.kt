/*
 * Holds one page of stream items; the list and each of its entries may be null.
 */
package app.bridge

data class StreamListPageDto(
    val items: List<StreamInfoItemDto?>?,
    val nextPage: PageDto?,
)
