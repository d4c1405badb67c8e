// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.secondarylinks;

import links.UrlParser;

/** Holder of the second service's stream link factory. */
public final class SecondaryLinks {
    public static final UrlParser factory = new UrlParser(app.extractor.ServiceRegistry.services.get(1), "stream");

    private SecondaryLinks() {}
}
