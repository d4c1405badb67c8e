/*
 * Carries one audio stream's URL, average bitrate, format details and audio track details. Every
 * field is nullable and defaults to null, so any of them may be left out.
 */
package app.bridge

data class AudioStreamDto (
  val url: String? = null,
  val averageBitrate: Long? = null,
  val formatName: String? = null,
  val formatSuffix: String? = null,
  val formatMimeType: String? = null,
  val audioTrackName: String? = null,
  val audioTrackLocale: String? = null,
  val audioTrackType: String? = null
)
