/*
 * Holds a channel's details as plain nullable values, so any missing field stays null instead of
 * blocking construction.
 */
package app.bridge

data class ChannelDto(
        val id: String?,
        val name: String?,
        val url: String?,
        val avatars: List<Any?>?,
        val banners: List<Any?>?,
        val description: String?,
        val feedUrl: String?,
        val subscriberCount: Long?,
        val isVerified: Boolean?,
        val tabs: List<Any?>?)
