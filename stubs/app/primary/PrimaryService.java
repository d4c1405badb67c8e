// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.primary;

/** The first catalogue service under its own name. */
public class PrimaryService extends app.extractor.StreamingService {
    public PrimaryService() { super(app.extractor.Catalogue.section("services").optJSONObject(0)); }
}
