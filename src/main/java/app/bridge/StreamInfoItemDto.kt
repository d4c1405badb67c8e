/*
 * Describes one stream entry with nullable fields, so a partly filled result still builds.
 */
package app.bridge

data class StreamInfoItemDto(
        val url: String?,
        val id: String?,
        val name: String?,
        val uploaderName: String?,
        val uploaderUrl: String?,
        val uploaderAvatars: List<Any?>?,
        val uploadDate: String?,
        val date: String?,
        val duration: Long?,
        val viewCount: Long?,
        val isShort: Boolean?,
        val thumbnails: List<Any?>?)
