// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package streams;

import java.util.List;

/** Seek-preview sheets: sheet urls, frame width, frame height, frame count. */
public class Frameset implements java.io.Serializable {
    private final List<String> urls;
    private final int frameWidth;
    private final int frameHeight;
    private final int totalCount;

    public Frameset(List<String> urls, int width, int height, int count) {
        this.urls = urls;
        frameWidth = width;
        frameHeight = height;
        totalCount = count;
    }

    public List<String> getUrls() { return urls; }
    public int getFrameWidth() { return frameWidth; }
    public int getFrameHeight() { return frameHeight; }
    public int getTotalCount() { return totalCount; }
}
