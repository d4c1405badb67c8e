// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package links;

import java.util.List;

/** A parsed link: original url, canonical url, id, content filters (a channel tab's name). */
public class Link implements java.io.Serializable {
    private final String originalUrl;
    private final String url;
    private final String id;
    private final List<String> contentFilters;

    public Link(String originalUrl, String url, String id, List<String> contentFilters) {
        this.originalUrl = originalUrl;
        this.url = url;
        this.id = id;
        this.contentFilters = contentFilters;
    }

    public String getOriginalUrl() { return originalUrl; }
    public String getUrl() { return url; }
    public String getId() { return id; }
    public List<String> getContentFilters() { return contentFilters; }
}
