// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package streams;

/** A stream: a = format, b = url. */
public class MediaStream implements java.io.Serializable {
    public final MediaFormat a;
    public final String b;

    public MediaStream(MediaFormat format, String url) {
        a = format;
        b = url;
    }

    public String getContent() { return b; }
}
