/*
 * Carries language, country and localization codes; every field may be null.
 */
package app.bridge

data class LocalizationDto(
    val languageCode: String?,
    val countryCode: String?,
    val localizationCode: String?
)
