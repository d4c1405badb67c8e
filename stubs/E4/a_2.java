// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package E4;

import app.errors.ExtractionException;
import app.extractor.ExtractorRegistry;
import app.extractor.ListExtractor;
import streams.StreamItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import links.Link;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Kiosk extractor (obfuscated name): the service's videos that play in the content country (a
 * video without "countries" plays everywhere), sorted by the kiosk's key, highest first.
 */
public class a_2 extends ListExtractor<StreamItem> {
    public a_2(ExtractorRegistry service, Link link) { super(service, link); }

    @Override protected JSONObject check() throws ExtractionException {
        JSONArray kiosks = service.json().optJSONArray("kiosks");
        for (int i = 0; kiosks != null && i < kiosks.length(); i++) {
            if (kiosks.optJSONObject(i).optString("id").equals(b.c)) return kiosks.optJSONObject(i);
        }
        throw new ExtractionException("Unknown kiosk: " + b.c);
    }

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
