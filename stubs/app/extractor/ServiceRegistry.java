// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import app.localization.ContentCountry;
import app.localization.Localization;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;

/**
 * The services of the catalogue (defaultService is the first), and the localization and content
 * country that extractors use unless one is set on them.
 */
public final class ServiceRegistry {
    public static final List<StreamingService> services;

    static {
        List<StreamingService> all = new ArrayList<>();
        JSONArray a = Catalogue.section("services");
        for (int i = 0; i < a.length(); i++) all.add(new StreamingService(a.optJSONObject(i)));
        services = Collections.unmodifiableList(all);
    }

    public static final StreamingService defaultService = services.get(0);
    public static volatile Localization localization;
    public static volatile ContentCountry contentCountry;

    private ServiceRegistry() {}

    public static StreamingService getService(int id) throws ExtractionException {
        for (StreamingService s : services) if (s.getServiceId() == id) return s;
        throw new ExtractionException("Unknown service id: " + id);
    }
}
