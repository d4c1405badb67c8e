// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package items;

/** A text body; a = its content. */
public class Description implements java.io.Serializable {
    public final String a;

    public Description(String content) { a = content; }

    public String getContent() { return a; }
}
