// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package a5;

import links.UrlParser;

/** Obfuscated holder: o = the default service's stream link factory. */
public final class d_2 {
    public static final UrlParser o = new UrlParser(y4.l.a, "stream");

    private d_2() {}
}
