// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.localization;

/** Content country: countryCode = country code. */
public class ContentCountry implements java.io.Serializable {
    public final String countryCode;

    public ContentCountry(String countryCode) { this.countryCode = countryCode == null ? "" : countryCode; }

    @Override public String toString() { return countryCode; }
}
