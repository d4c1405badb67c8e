// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import links.Link;
import org.json.JSONArray;

/** A service's kiosks: kiosk id to url (catalogue order), requestFor(id) = its extractor, defaultKioskExtractor() = the first. */
public class KioskList {
    private final LinkedHashMap<String, String> kiosks = new LinkedHashMap<>();
    private final StreamingService service;

    public KioskList(StreamingService service) {
        this.service = service;
        JSONArray entries = service.json().optJSONArray("kiosks");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            String id = entries.optJSONObject(i).optString("id");
            this.kiosks.put(id, service.getBaseUrl() + "/feed/" + id.toLowerCase(Locale.ROOT).replace(' ', '-'));
        }
    }

    public KioskExtractor requestFor(String id) throws ExtractionException {
        String url = kiosks.get(id);
        if (url == null) throw new ExtractionException("Unknown kiosk: " + id);
        return new KioskExtractor(service, new Link(url, url, id, Collections.<String>emptyList()));
    }

    public KioskExtractor defaultKioskExtractor() throws ExtractionException {
        if (kiosks.isEmpty()) throw new ExtractionException("No kiosks in " + service.getServiceInfo().getName());
        return requestFor(kiosks.keySet().iterator().next());
    }

    public HashMap<String, String> getKiosks() { return kiosks; }
}
