// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.secondaryextract;

/** Stream extractor of the second service. */
public class SecondaryExtractor extends streams.StreamDetails {
    public SecondaryExtractor(app.secondary.SecondaryService service, links.Link link) { super(service, link); }
}
