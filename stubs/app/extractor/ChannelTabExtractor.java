// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import items.ItemWrapper;
import java.util.ArrayList;
import java.util.List;
import links.Link;
import org.json.JSONObject;
import playlists.PlaylistItemSource;

/** Channel tab extractor: "playlists", "shorts" (up to 60 s), "live", else the uploads. */
public class ChannelTabExtractor extends ListExtractor<ItemWrapper> {
    public ChannelTabExtractor(StreamingService service, Link tab) { super(service, tab); }

    @Override protected JSONObject check() throws ExtractionException {
        JSONObject channel = service.need("channels", link.getId());
        if (link.getContentFilters() == null || link.getContentFilters().isEmpty()) throw new ExtractionException("Not a channel tab: " + link.getUrl());
        return channel;
    }

    @Override protected List<ItemWrapper> all() {
        String tab = link.getContentFilters().get(0);
        List<ItemWrapper> out = new ArrayList<>();
        if (tab.equals("playlists")) {
            for (JSONObject p : service.all("playlists")) if (link.getId().equals(p.optString("ch"))) out.add(new PlaylistItemSource(service, p));
            return out;
        }
        for (JSONObject v : service.uploads(link.getId())) {
            boolean live = v.optBoolean("live"), shortOne = !live && v.optLong("dur") <= 60;
            if (tab.equals("live") ? live : tab.equals("shorts") ? shortOne : !live && !shortOne) out.add(service.streamItem(v, locale()));
        }
        return out;
    }
}
