// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package streams;

/** A video stream: e = resolution, f = video only, g = bitrate. */
public class VideoStream extends MediaStream {
    public final String e;
    public final boolean f;
    public final int g;

    public VideoStream(MediaFormat format, String url, String resolution, boolean videoOnly, int bitrate) {
        super(format, url);
        e = resolution;
        f = videoOnly;
        g = bitrate;
    }
}
