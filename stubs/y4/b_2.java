// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package y4;

/** Obfuscated name of the image; items.ImageItem does the work. */
public class b_2 extends items.ImageItem {
    public b_2(String url) { super(url); }
}
