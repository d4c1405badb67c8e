// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import streams.StreamItem;
import items.Description;
import items.ImageItem;
import java.util.ArrayList;
import java.util.List;
import links.Link;
import org.json.JSONObject;

/** A playlist: f() id, g() name, y() uploader, x() uploader avatars, z() uploader url, w() thumbnails, v() count, t() description, u() type (1..5). */
public class PlaylistExtractor extends ListExtractor<StreamItem> {
    public PlaylistExtractor(ExtractorRegistry service, Link link) { super(service, link); }

    @Override protected JSONObject check() throws ExtractionException { return service.need("playlists", b.c); }

    @Override protected List<StreamItem> all() throws ExtractionException {
        List<StreamItem> out = new ArrayList<>();
        for (String id : Catalogue.strings(entry().optJSONArray("videos"))) {
            JSONObject v = service.find("videos", id);
            if (v != null) out.add(service.streamItem(v, locale()));
        }
        return out;
    }

    public String g() throws ExtractionException { return entry().optString("name"); }
    public String y() throws ExtractionException { return service.uploaderName(entry().optString("ch")); }
    public List<ImageItem> x() throws ExtractionException { return service.avatars(entry().optString("ch")); }
    public String z() throws ExtractionException { return service.uploaderUrl(entry().optString("ch")); }
    public long v() throws ExtractionException { return entry().optJSONArray("videos").length(); }
    public Description t() throws ExtractionException { return new Description(entry().optString("desc")); }
    public int u() throws ExtractionException { return entry().optInt("type", 1); }

    public List<ImageItem> w() throws ExtractionException {
        String first = entry().optJSONArray("videos").optString(0);
        return service.images(first, "hqdefault.jpg");
    }

    public List<ImageItem> getThumbnails() throws ExtractionException { return w(); }
    public List<ImageItem> getUploaderAvatars() throws ExtractionException { return x(); }
}
