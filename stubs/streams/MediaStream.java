// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package streams;

/** A stream: its format and url. */
public class MediaStream implements java.io.Serializable {
    private final MediaFormat format;
    private final String content;

    public MediaStream(MediaFormat format, String url) {
        this.format = format;
        content = url;
    }

    public MediaFormat getFormat() { return format; }
    public String getContent() { return content; }
}
