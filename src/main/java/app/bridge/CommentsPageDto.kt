/*
 * Holds one page of comments; the list, the next-page flag and the next PageDto may each be null.
 */
package app.bridge

data class CommentsPageDto(
    val comments: List<CommentDto>?,
    val hasNextPage: Boolean?,
    val nextPage: PageDto?,
)
