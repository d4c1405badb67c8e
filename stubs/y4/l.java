// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package y4;

import app.errors.ExtractionException;
import app.localization.ContentCountry;
import app.localization.Localization;
import java.util.List;

/**
 * Static configuration (obfuscated name): a = default service, d = all services, and the
 * localization and content country that extractors use unless one is set on them (c, d).
 */
public final class l {
    public static final n_2 a = app.extractor.ExtractorRegistry.SERVICES.get(0);
    public static final List<n_2> d = app.extractor.ExtractorRegistry.SERVICES;
    public static volatile Localization localization;
    public static volatile ContentCountry contentCountry;

    private l() {}

    public static n_2 getService(int id) throws ExtractionException {
        for (n_2 s : d) if (s.a == id) return s;
        throw new ExtractionException("Unknown service id: " + id);
    }
}
