package app.bridge

/**
 * All fields default to null, so absent values stay null.
 */
data class ServiceInfoDto (
  val serviceId: Long? = null,
  val name: String? = null,
  val baseUrl: String? = null
)
