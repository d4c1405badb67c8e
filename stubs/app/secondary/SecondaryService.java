// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.secondary;

/** The second catalogue service under its own name. */
public class SecondaryService extends app.extractor.StreamingService {
    public SecondaryService() { super(app.extractor.Catalogue.section("services").optJSONObject(1)); }
}
