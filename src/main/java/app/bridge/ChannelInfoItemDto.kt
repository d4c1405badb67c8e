/*
 * Carries one channel summary; every field is nullable, yet no argument has a default, so each
 * must be passed.
 */
package app.bridge

data class ChannelInfoItemDto(
        val url: String?,
        val name: String?,
        val description: String?,
        val thumbnails: List<Any?>?,
        val subscriberCount: Long?,
        val streamCount: Long?,
        val isVerified: Boolean?)
