// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import app.localization.ContentCountry;
import app.localization.Localization;
import java.util.Locale;
import links.Link;
import org.json.JSONObject;

/**
 * Extractor base: b = its link, c/d = localization and content country for this extractor (when
 * null, ServiceRegistry's are used). b() fetches, which fails for what the catalogue does not know,
 * and keeps the catalogue entry that check() returns.
 */
public abstract class PageRequest {
    public final ExtractorRegistry service;
    public final Link b;
    public Localization c;
    public ContentCountry d;
    private boolean fetched;
    private JSONObject entry;

    protected PageRequest(ExtractorRegistry service, Link link) {
        this.service = service;
        b = link;
    }

    /** The catalogue entry this extractor reads (or null); throws for an id the catalogue does not know. */
    protected abstract JSONObject check() throws ExtractionException;

    public void b() throws ExtractionException {
        if (!fetched) {
            entry = check();
            fetched = true;
        }
    }

    protected JSONObject entry() throws ExtractionException {
        b();
        return entry;
    }

    public void fetchPage() throws ExtractionException { b(); }

    public void fetch() throws ExtractionException { b(); }

    public String f() { return b.c; }

    public String i() { return b.b; }

    public int serviceId() { return service.getServiceId(); }

    public Locale locale() {
        Localization l = c != null ? c : ServiceRegistry.localization;
        return l == null ? Locale.US : l.toLocale();
    }

    public String country() {
        ContentCountry x = d != null ? d : ServiceRegistry.contentCountry;
        return x == null || x.countryCode.isEmpty() ? "US" : x.countryCode;
    }
}
