// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package streams;

/** A media format: b = name, c = suffix, d = MIME type. */
public class MediaFormat implements java.io.Serializable {
    public static final MediaFormat MPEG_4 = new MediaFormat("MPEG-4", "mp4", "video/mp4");
    public static final MediaFormat WEBM = new MediaFormat("WebM", "webm", "video/webm");
    public static final MediaFormat M4A = new MediaFormat("m4a", "m4a", "audio/mp4");
    public static final MediaFormat WEBMA = new MediaFormat("WebM Opus", "webm", "audio/webm");
    public static final MediaFormat VTT = new MediaFormat("WebVTT", "vtt", "text/vtt");

    public final String b;
    public final String c;
    public final String d;

    public MediaFormat(String name, String suffix, String mimeType) {
        b = name;
        c = suffix;
        d = mimeType;
    }

    public String getName() { return b; }
    public String getSuffix() { return c; }
    public String getMimeType() { return d; }
}
