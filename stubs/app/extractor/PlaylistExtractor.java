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

/** A playlist: id, name, uploader name, avatars and url, thumbnails, stream count, description, playlist type (1..5). */
public class PlaylistExtractor extends ListExtractor<StreamItem> {
    public PlaylistExtractor(StreamingService service, Link link) { super(service, link); }

    @Override protected JSONObject check() throws ExtractionException { return service.need("playlists", link.getId()); }

    @Override protected List<StreamItem> all() throws ExtractionException {
        List<StreamItem> out = new ArrayList<>();
        for (String id : Catalogue.strings(entry().optJSONArray("videos"))) {
            JSONObject v = service.find("videos", id);
            if (v != null) out.add(service.streamItem(v, locale()));
        }
        return out;
    }

    public String getName() throws ExtractionException { return entry().optString("name"); }
    public String getUploaderName() throws ExtractionException { return service.uploaderName(entry().optString("ch")); }
    public List<ImageItem> getUploaderAvatars() throws ExtractionException { return service.avatars(entry().optString("ch")); }
    public String getUploaderUrl() throws ExtractionException { return service.uploaderUrl(entry().optString("ch")); }
    public long getStreamCount() throws ExtractionException { return entry().optJSONArray("videos").length(); }
    public Description getDescription() throws ExtractionException { return new Description(entry().optString("desc")); }
    public int getPlaylistType() throws ExtractionException { return entry().optInt("type", 1); }

    public List<ImageItem> getThumbnails() throws ExtractionException {
        String first = entry().optJSONArray("videos").optString(0);
        return service.images(first, "hqdefault.jpg");
    }
}
