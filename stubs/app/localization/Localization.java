// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.localization;

import java.util.Locale;

/** Localization: languageCode, getCountryCode(), getLocalizationCode() = code such as "de-AT". */
public class Localization implements java.io.Serializable {
    public final String languageCode;
    private final String country;

    public Localization(String language, String country) {
        languageCode = language == null ? "" : language;
        this.country = country == null ? "" : country;
    }

    public String getCountryCode() { return country; }

    public String getLocalizationCode() { return country.isEmpty() ? languageCode : languageCode + "-" + country; }

    public Locale toLocale() { return new Locale(languageCode, country); }

    @Override public String toString() { return getLocalizationCode(); }
}
