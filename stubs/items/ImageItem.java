// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package items;

/** An image; a = its url (y4.b_2 is the obfuscated name). */
public class ImageItem implements java.io.Serializable {
    public final String a;

    public ImageItem(String url) { a = url; }

    public String getUrl() { return a; }
}
