// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package streams;

/** A chapter: title, start in seconds, url at that time, preview image. */
public class StreamSegment implements java.io.Serializable {
    private final String title;
    private final int startTimeSeconds;
    private final String url;
    private final String previewUrl;

    public StreamSegment(String title, int startSeconds, String url, String previewUrl) {
        this.title = title;
        startTimeSeconds = startSeconds;
        this.url = url;
        this.previewUrl = previewUrl;
    }

    public String getTitle() { return title; }
    public int getStartTimeSeconds() { return startTimeSeconds; }
    public String getUrl() { return url; }
    public String getPreviewUrl() { return previewUrl; }
}
