// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package items;

/** A text body. */
public class Description implements java.io.Serializable {
    private final String content;

    public Description(String content) { this.content = content; }

    public String getContent() { return content; }
}
