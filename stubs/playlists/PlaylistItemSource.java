// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package playlists;

import app.extractor.StreamingService;
import items.ItemWrapper;
import org.json.JSONArray;
import org.json.JSONObject;

/** A playlist in a list. */
public class PlaylistItemSource extends ItemWrapper {
    private final String uploaderName;
    private final long streamCount;

    public PlaylistItemSource(StreamingService s, JSONObject p) {
        super(s.getServiceId(), s.url("playlist", p.optString("id")), p.optString("name"), 2);
        uploaderName = s.uploaderName(p.optString("ch"));
        JSONArray videos = p.optJSONArray("videos");
        streamCount = videos == null ? 0 : videos.length();
        if (streamCount > 0) setThumbnails(s.images(videos.optString(0), "hqdefault.jpg"));
    }

    public String getUploaderName() { return uploaderName; }
    public long getStreamCount() { return streamCount; }
}
