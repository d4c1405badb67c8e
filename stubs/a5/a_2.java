// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package a5;

import links.UrlParser;

/** Obfuscated holder: n = the default service's channel link factory. */
public final class a_2 {
    public static final UrlParser n = new UrlParser(y4.l.a, "channel");

    private a_2() {}
}
