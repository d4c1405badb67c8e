// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import items.ImageItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import links.Link;
import org.json.JSONObject;

/** A channel: id, name, url, avatars, banners, description, feed url, subscriber count, tabs, verified. */
public class ChannelExtractor extends Extractor {
    public ChannelExtractor(StreamingService service, Link link) { super(service, link); }

    @Override protected JSONObject check() throws ExtractionException { return service.need("channels", link.getId()); }

    public String getName() throws ExtractionException { return entry().optString("name"); }
    public List<ImageItem> getAvatars() throws ExtractionException { entry(); return service.images(link.getId(), "avatar.jpg"); }
    public List<ImageItem> getBanners() throws ExtractionException { entry(); return service.images(link.getId(), "banner.jpg"); }
    public String getDescription() throws ExtractionException { return entry().optString("desc"); }
    public String getFeedUrl() throws ExtractionException { entry(); return service.getBaseUrl() + "/feeds/videos.xml?channel_id=" + link.getId(); }
    public long getSubscriberCount() throws ExtractionException { return entry().optLong("subs", -1); }
    public boolean isVerified() throws ExtractionException { return entry().optBoolean("verified"); }

    public List<Link> getTabs() throws ExtractionException {
        List<Link> tabs = new ArrayList<>();
        for (String tab : Catalogue.strings(entry().optJSONArray("tabs"))) {
            String url = link.getUrl() + "/" + tab;
            tabs.add(new Link(url, url, link.getId(), Collections.singletonList(tab)));
        }
        return tabs;
    }
}
