// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package D4;

/** Obfuscated name of the parsing error (a URL that no link factory accepts). */
public class d_2 extends app.errors.ExtractionException {
    public d_2(String message) { super(message); }
}
