// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import items.ImageItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import links.Link;
import org.json.JSONObject;

/** A channel: f() id, g() name, i() url, k() avatars, l() banners, m() description, n() feed, q() subscribers, r() tabs, s() verified. */
public class ChannelExtractor extends PageRequest {
    public ChannelExtractor(ExtractorRegistry service, Link link) { super(service, link); }

    @Override protected JSONObject check() throws ExtractionException { return service.need("channels", b.c); }

    public String g() throws ExtractionException { return entry().optString("name"); }
    public List<ImageItem> k() throws ExtractionException { entry(); return service.images(b.c, "avatar.jpg"); }
    public List<ImageItem> l() throws ExtractionException { entry(); return service.images(b.c, "banner.jpg"); }
    public String m() throws ExtractionException { return entry().optString("desc"); }
    public String n() throws ExtractionException { entry(); return service.getBaseUrl() + "/feeds/videos.xml?channel_id=" + b.c; }
    public long q() throws ExtractionException { return entry().optLong("subs", -1); }
    public boolean s() throws ExtractionException { return entry().optBoolean("verified"); }

    public List<Link> r() throws ExtractionException {
        List<Link> tabs = new ArrayList<>();
        for (String tab : Catalogue.strings(entry().optJSONArray("tabs"))) {
            String url = b.b + "/" + tab;
            tabs.add(new Link(url, url, b.c, Collections.singletonList(tab)));
        }
        return tabs;
    }

    public List<ImageItem> getAvatars() throws ExtractionException { return k(); }
    public List<ImageItem> getBanners() throws ExtractionException { return l(); }
    public List<Link> getTabs() throws ExtractionException { return r(); }
}
