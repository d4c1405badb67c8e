// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.primarylinks;

import links.UrlParser;

/** Holder of the first service's stream link factory. */
public final class PrimaryLinks {
    public static final UrlParser factory = new UrlParser(app.extractor.ServiceRegistry.services.get(0), "stream");

    private PrimaryLinks() {}
}
