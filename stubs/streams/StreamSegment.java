// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package streams;

/** A chapter: a = title, b = start in seconds, c = url at that time, d = preview image. */
public class StreamSegment implements java.io.Serializable {
    public final String a;
    public final int b;
    public final String c;
    public final String d;

    public StreamSegment(String title, int startSeconds, String url, String previewUrl) {
        a = title;
        b = startSeconds;
        c = url;
        d = previewUrl;
    }
}
