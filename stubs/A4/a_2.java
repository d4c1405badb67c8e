// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package A4;

import app.errors.ExtractionException;
import app.extractor.ExtractorRegistry;
import app.extractor.ListExtractor;
import items.ItemWrapper;
import java.util.ArrayList;
import java.util.List;
import links.Link;
import org.json.JSONObject;
import playlists.PlaylistItemSource;

/** Channel tab extractor (obfuscated name): "playlists", "shorts" (up to 60 s), "live", else the uploads. */
public class a_2 extends ListExtractor<ItemWrapper> {
    public a_2(ExtractorRegistry service, Link tab) { super(service, tab); }

    @Override protected JSONObject check() throws ExtractionException {
        JSONObject channel = service.need("channels", b.c);
        if (b.d == null || b.d.isEmpty()) throw new ExtractionException("Not a channel tab: " + b.b);
        return channel;
    }

    @Override protected List<ItemWrapper> all() {
        String tab = b.d.get(0);
        List<ItemWrapper> out = new ArrayList<>();
        if (tab.equals("playlists")) {
            for (JSONObject p : service.all("playlists")) if (b.c.equals(p.optString("ch"))) out.add(new PlaylistItemSource(service, p));
            return out;
        }
        for (JSONObject v : service.uploads(b.c)) {
            boolean live = v.optBoolean("live"), shortOne = !live && v.optLong("dur") <= 60;
            if (tab.equals("live") ? live : tab.equals("shorts") ? shortOne : !live && !shortOne) out.add(service.streamItem(v, locale()));
        }
        return out;
    }
}
