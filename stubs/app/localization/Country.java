// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.localization;

/** Second renamed name of the content country. */
public class Country extends ContentCountry {
    public Country(String countryCode) { super(countryCode); }
}
