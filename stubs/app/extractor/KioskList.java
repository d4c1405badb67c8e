// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import links.Link;
import org.json.JSONArray;

/** A service's kiosks: b = kiosk id to url (catalogue order), R(id) = its extractor, P() = the default (first). */
public class KioskList {
    public final LinkedHashMap<String, String> b = new LinkedHashMap<>();
    private final ExtractorRegistry service;

    public KioskList(ExtractorRegistry service) {
        this.service = service;
        JSONArray kiosks = service.json().optJSONArray("kiosks");
        for (int i = 0; kiosks != null && i < kiosks.length(); i++) {
            String id = kiosks.optJSONObject(i).optString("id");
            b.put(id, service.a() + "/feed/" + id.toLowerCase(Locale.ROOT).replace(' ', '-'));
        }
    }

    public E4.a_2 R(String id) throws ExtractionException {
        String url = b.get(id);
        if (url == null) throw new ExtractionException("Unknown kiosk: " + id);
        return new E4.a_2(service, new Link(url, url, id, Collections.<String>emptyList()));
    }

    public E4.a_2 P() throws ExtractionException {
        if (b.isEmpty()) throw new ExtractionException("No kiosks in " + service.b.b);
        return R(b.keySet().iterator().next());
    }

    public E4.a_2 requestFor(String id) throws ExtractionException { return R(id); }
    public E4.a_2 defaultKioskExtractor() throws ExtractionException { return P(); }
    public HashMap<String, String> getKiosks() { return b; }
}
