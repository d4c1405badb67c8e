/*
 * Describes one segment by URL, title, preview URL and start seconds, all optional.
 */
package app.bridge

data class SegmentDto (
  val url: String? = null,
  val title: String? = null,
  val previewUrl: String? = null,
  val startTimeSeconds: Long? = null
)
