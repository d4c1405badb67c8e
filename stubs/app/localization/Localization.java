// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.localization;

/** Renamed name of the localization; G4.e_2 does the work. */
public class Localization extends G4.e_2 {
    public Localization(String language, String country) { super(language, country); }
}
