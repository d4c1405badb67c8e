// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

/** Renamed holder of the default service. */
public final class ServiceRegistry {
    public static final y4.n_2 service = y4.l.a;

    private ServiceRegistry() {}
}
