// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import d5.g_2;
import items.Description;
import items.ImageItem;
import java.util.ArrayList;
import java.util.List;
import links.Link;
import org.json.JSONObject;

/** A playlist: f() id, g() name, y() uploader, x() uploader avatars, z() uploader url, w() thumbnails, v() count, t() description, u() type (1..5). */
public class PlaylistExtractor extends ListExtractor<g_2> {
    private JSONObject playlist;

    public PlaylistExtractor(ExtractorRegistry service, Link link) { super(service, link); }

    @Override protected void check() throws ExtractionException { playlist = service.need("playlists", b.c); }

    private JSONObject pl() throws ExtractionException {
        b();
        return playlist;
    }

    @Override protected List<g_2> all() throws ExtractionException {
        List<g_2> out = new ArrayList<>();
        for (String id : Catalogue.strings(pl().optJSONArray("videos"))) {
            JSONObject v = service.find("videos", id);
            if (v != null) out.add(service.streamItem(v, locale()));
        }
        return out;
    }

    public String g() throws ExtractionException { return pl().optString("name"); }
    public String y() throws ExtractionException { return service.uploaderName(pl().optString("ch")); }
    public List<ImageItem> x() throws ExtractionException { return service.avatars(pl().optString("ch")); }
    public String z() throws ExtractionException { return service.uploaderUrl(pl().optString("ch")); }
    public long v() throws ExtractionException { return pl().optJSONArray("videos").length(); }
    public Description t() throws ExtractionException { return new Description(pl().optString("desc")); }
    public int u() throws ExtractionException { return pl().optInt("type", 1); }

    public List<ImageItem> w() throws ExtractionException {
        String first = pl().optJSONArray("videos").optString(0);
        return service.images(first, "hqdefault.jpg");
    }

    public List<ImageItem> getThumbnails() throws ExtractionException { return w(); }
    public List<ImageItem> getUploaderAvatars() throws ExtractionException { return x(); }
}
