// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package y4;

/** Obfuscated name of a service; app.extractor.ExtractorRegistry does the work. */
public class n_2 extends app.extractor.ExtractorRegistry {
    public n_2(org.json.JSONObject json) { super(json); }
}
