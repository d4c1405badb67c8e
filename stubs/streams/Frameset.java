// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package streams;

import java.util.List;

/** Seek-preview sheets: a = sheet urls, b = frame width, c = frame height, d = frame count. */
public class Frameset implements java.io.Serializable {
    public final List<String> a;
    public final int b;
    public final int c;
    public final int d;

    public Frameset(List<String> urls, int width, int height, int count) {
        a = urls;
        b = width;
        c = height;
        d = count;
    }
}
