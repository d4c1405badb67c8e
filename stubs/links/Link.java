// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package links;

import java.util.List;

/** A parsed link: a = original url, b = canonical url, c = id, d = content filters (a channel tab's name). */
public class Link implements java.io.Serializable {
    public final String a;
    public final String b;
    public final String c;
    public final List<String> d;

    public Link(String originalUrl, String url, String id, List<String> contentFilters) {
        a = originalUrl;
        b = url;
        c = id;
        d = contentFilters;
    }

    public String getId() { return c; }
    public List<String> getContentFilters() { return d; }
}
