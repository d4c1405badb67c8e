/*
 * Holds a subscription's service id, URL and name, each of which may be null.
 */
package app.bridge

data class SubscriptionItemDto(
    val serviceId: Long?,
    val url: String?,
    val name: String?,
)
