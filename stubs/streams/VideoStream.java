// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package streams;

/** A video stream: resolution, whether it is video only, bitrate. */
public class VideoStream extends MediaStream {
    private final String resolution;
    private final boolean videoOnly;
    private final int bitrate;

    public VideoStream(MediaFormat format, String url, String resolution, boolean videoOnly, int bitrate) {
        super(format, url);
        this.resolution = resolution;
        this.videoOnly = videoOnly;
        this.bitrate = bitrate;
    }

    public String getResolution() { return resolution; }
    public boolean isVideoOnly() { return videoOnly; }
    public int getBitrate() { return bitrate; }
}
