// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package links;

import app.extractor.ServiceRegistry;

/** The default service's link factories. */
public final class LinkFactories {
    public static final UrlParser CHANNEL = new UrlParser(ServiceRegistry.defaultService, "channel");
    public static final UrlParser COMMENTS = new UrlParser(ServiceRegistry.defaultService, "comments");
    public static final UrlParser PLAYLIST = new UrlParser(ServiceRegistry.defaultService, "playlist");
    public static final UrlParser STREAM = new UrlParser(ServiceRegistry.defaultService, "stream");

    private LinkFactories() {}
}
