// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package items;

import java.util.List;
import java.util.Map;

/** A page token: where the next slice of a list starts (url of the list, id = offset of the slice). */
public class Page implements java.io.Serializable {
    private final String url;
    private final String id;
    private final List<String> ids;
    private final Map<String, String> cookies;
    private final byte[] body;

    public Page(String url, String id, List<String> ids, Map<String, String> cookies, byte[] body) {
        this.url = url;
        this.id = id;
        this.ids = ids;
        this.cookies = cookies;
        this.body = body;
    }

    public Page(String url, String id) { this(url, id, null, null, null); }

    public String getUrl() { return url; }
    public String getId() { return id; }
    public List<String> getIds() { return ids; }
    public Map<String, String> getCookies() { return cookies; }
    public byte[] getBody() { return body; }
}
