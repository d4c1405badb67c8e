// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package streams;

/** A media format: name, suffix, MIME type. */
public class MediaFormat implements java.io.Serializable {
    public static final MediaFormat MPEG_4 = new MediaFormat("MPEG-4", "mp4", "video/mp4");
    public static final MediaFormat WEBM = new MediaFormat("WebM", "webm", "video/webm");
    public static final MediaFormat M4A = new MediaFormat("m4a", "m4a", "audio/mp4");
    public static final MediaFormat WEBMA = new MediaFormat("WebM Opus", "webm", "audio/webm");
    public static final MediaFormat VTT = new MediaFormat("WebVTT", "vtt", "text/vtt");

    private final String name;
    private final String suffix;
    private final String mimeType;

    public MediaFormat(String name, String suffix, String mimeType) {
        this.name = name;
        this.suffix = suffix;
        this.mimeType = mimeType;
    }

    public String getName() { return name; }
    public String getSuffix() { return suffix; }
    public String getMimeType() { return mimeType; }
}
