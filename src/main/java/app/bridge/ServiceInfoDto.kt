package app.bridge

/**
 * All fields default to null, so absent values stay null.
 */
data class ServiceInfoDto (
  val serviceId: Long? = null,
  val name: String? = null,
  val baseUrl: String? = null
) {
  /** The order ServiceApi's service list builds an entry in: name, base URL, then id. */
  constructor(name: String?, baseUrl: String?, serviceId: Long) : this(serviceId, name, baseUrl)
}
