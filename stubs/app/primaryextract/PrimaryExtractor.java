// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.primaryextract;

/** Stream extractor of the first service. */
public class PrimaryExtractor extends streams.StreamDetails {
    public PrimaryExtractor(app.primary.PrimaryService service, links.Link link) { super(service, link); }
}
