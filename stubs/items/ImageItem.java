// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package items;

/** An image and its url. */
public class ImageItem implements java.io.Serializable {
    private final String url;

    public ImageItem(String url) { this.url = url; }

    public String getUrl() { return url; }
}
