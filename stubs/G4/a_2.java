// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package G4;

/** Content country (obfuscated name): a = country code. */
public class a_2 implements java.io.Serializable {
    public final String a;

    public a_2(String countryCode) { a = countryCode == null ? "" : countryCode; }

    @Override public String toString() { return a; }
}
