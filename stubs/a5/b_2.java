// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package a5;

import links.UrlParser;

/** Obfuscated holder: o = comments, q = playlist link factory of the default service. */
public final class b_2 {
    public static final UrlParser o = new UrlParser(y4.l.a, "comments");
    public static final UrlParser q = new UrlParser(y4.l.a, "playlist");

    private b_2() {}
}
