// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package G4;

import java.util.Locale;

/** Localization (obfuscated name): a = language, a() = country, b() = code such as "de-AT". */
public class e_2 implements java.io.Serializable {
    public final String a;
    private final String country;

    public e_2(String language, String country) {
        a = language == null ? "" : language;
        this.country = country == null ? "" : country;
    }

    public String a() { return country; }

    public String b() { return country.isEmpty() ? a : a + "-" + country; }

    public Locale toLocale() { return new Locale(a, country); }

    @Override public String toString() { return b(); }
}
