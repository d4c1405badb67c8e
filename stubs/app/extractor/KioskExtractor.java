// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import streams.StreamItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import links.Link;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Kiosk extractor: the service's videos that play in the content country (a video without
 * "countries" plays everywhere), sorted by the kiosk's key, highest first.
 */
public class KioskExtractor extends ListExtractor<StreamItem> {
    public KioskExtractor(StreamingService service, Link link) { super(service, link); }

    @Override protected JSONObject check() throws ExtractionException {
        JSONArray kiosks = service.json().optJSONArray("kiosks");
        for (int i = 0; kiosks != null && i < kiosks.length(); i++) {
            if (kiosks.optJSONObject(i).optString("id").equals(link.getId())) return kiosks.optJSONObject(i);
        }
        throw new ExtractionException("Unknown kiosk: " + link.getId());
    }

    /**
     * Builds the list by filtering and sorting catalogue videos locally, where the library reads
     * the list that the site serves.
     */
    @Override protected List<StreamItem> all() throws ExtractionException {
        String key = entry().optString("sort", "views"), country = country();
        List<JSONObject> videos = new ArrayList<>();
        for (JSONObject v : service.all("videos")) {
            JSONArray only = v.optJSONArray("countries");
            if (only == null || app.extractor.Catalogue.strings(only).contains(country)) videos.add(v);
        }
        Collections.sort(videos, (x, y) -> key.equals("date")
                ? y.optString("date").compareTo(x.optString("date"))
                : Long.compare(y.optLong(key), x.optLong(key)));
        List<StreamItem> out = new ArrayList<>();
        for (JSONObject v : videos) out.add(service.streamItem(v, locale()));
        return out;
    }
}
