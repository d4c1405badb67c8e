// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package y4;

/** Obfuscated name of the page token: url of the list, id = offset of the slice. */
public class k_2 extends items.Page {
    public k_2(String url, String id) { super(url, id, null, null, null); }
}
