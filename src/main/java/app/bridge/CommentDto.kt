/*
 * Holds one comment's author, text, counts and flags, all nullable.
 */
package app.bridge

/**
 * As a data class, equality and hashing compare every field, including the untyped List<Any?> of
 * avatars, whose elements callers must cast themselves.
 */
data class CommentDto(
        val author: String?,
        val commentText: String?,
        val uploadDate: String?,
        val uploaderAvatars: List<Any?>?,
        val uploaderUrl: String?,
        val commentId: String?,
        val likeCount: Long?,
        val hearted: Boolean?,
        val pinned: Boolean?,
        val replyCount: Long?,
        val isChannelOwner: Boolean?,
        val isUploaderVerified: Boolean?,
        val streamPosition: Long?)
