// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.linkhandler;

import links.UrlParser;

/** Renamed holder of the default service's playlist link factory. */
public final class LinkHandler {
    public static final UrlParser instance = new UrlParser(y4.l.a, "playlist");

    private LinkHandler() {}
}
