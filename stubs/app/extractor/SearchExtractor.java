// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import items.ItemWrapper;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import links.Link;
import org.json.JSONObject;
import playlists.PlaylistItemSource;

/**
 * Search extractor: items whose title or name holds every word of the query, streams first, then
 * playlists, then channels. Content filters: "videos"/"tracks", "playlists", "channels",
 * "music_songs" (streams of category Music); none or "all" = every kind.
 */
public class SearchExtractor extends ListExtractor<ItemWrapper> {
    public SearchExtractor(StreamingService service, String query, List<String> filters) {
        super(service, link(service, query, filters));
    }

    private static Link link(StreamingService service, String query, List<String> filters) {
        String url;
        try {
            url = service.getBaseUrl() + "/results?search_query=" + URLEncoder.encode(query == null ? "" : query, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return new Link(url, url, query == null ? "" : query, filters == null ? Collections.<String>emptyList() : new ArrayList<>(filters));
    }

    @Override protected JSONObject check() { return null; }

    /**
     * Results come from matching each lowercased query word against catalogue titles and names,
     * not from the site's own search as in the library.
     */
    private boolean matches(String text) {
        String t = text.toLowerCase(Locale.ROOT);
        for (String word : link.getId().toLowerCase(Locale.ROOT).trim().split("\\s+")) if (!t.contains(word)) return false;
        return true;
    }

    @Override protected List<ItemWrapper> all() {
        List<String> f = link.getContentFilters();
        boolean any = f.isEmpty() || f.contains("all"), music = f.contains("music_songs");
        List<ItemWrapper> out = new ArrayList<>();
        if (any || music || f.contains("videos") || f.contains("tracks")) {
            for (JSONObject v : service.all("videos")) {
                if (matches(v.optString("title")) && (!music || "Music".equals(v.optString("cat")))) out.add(service.streamItem(v, locale()));
            }
        }
        if (any || f.contains("playlists")) {
            for (JSONObject p : service.all("playlists")) if (matches(p.optString("name"))) out.add(new PlaylistItemSource(service, p));
        }
        if (any || f.contains("channels")) {
            for (JSONObject c : service.all("channels")) if (matches(c.optString("name"))) out.add(service.channelItem(c));
        }
        return out;
    }
}
