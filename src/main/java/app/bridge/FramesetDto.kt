/*
 * Carries frameset URLs, dimensions and total count; every field is nullable.
 */
package app.bridge

data class FramesetDto(
    val urls: List<Any?>?,
    val width: Long?,
    val height: Long?,
    val totalCount: Long?
)
