// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.localization;

/** Renamed name of the content country; G4.a_2 does the work. */
public class ContentCountry extends G4.a_2 {
    public ContentCountry(String countryCode) { super(countryCode); }
}
