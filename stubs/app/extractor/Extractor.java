// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import app.localization.ContentCountry;
import app.localization.Localization;
import java.util.Locale;
import links.Link;
import org.json.JSONObject;

/**
 * Extractor base: its link, and the localization and content country for this extractor (when
 * null, ServiceRegistry's are used). fetchPage() fails for what the catalogue does not know, and
 * keeps the catalogue entry that check() returns.
 */
public abstract class Extractor {
    public final StreamingService service;
    public final Link link;
    public Localization localization;
    public ContentCountry contentCountry;
    private boolean fetched;
    private JSONObject entry;

    protected Extractor(StreamingService service, Link link) {
        this.service = service;
        this.link = link;
    }

    /** The catalogue entry this extractor reads (or null); throws for an id the catalogue does not know. */
    protected abstract JSONObject check() throws ExtractionException;

    /**
     * Looks up the catalogue entry only once, through check(); the library's fetchPage downloads
     * and parses the page from the site instead.
     */
    public void fetchPage() throws ExtractionException {
        if (!fetched) {
            entry = check();
            fetched = true;
        }
    }

    protected JSONObject entry() throws ExtractionException {
        fetchPage();
        return entry;
    }

    public String getId() { return link.getId(); }

    public String getUrl() { return link.getUrl(); }

    public int getServiceId() { return service.getServiceId(); }

    public Locale locale() {
        Localization l = localization != null ? localization : ServiceRegistry.localization;
        return l == null ? Locale.US : l.toLocale();
    }

    public String country() {
        ContentCountry x = contentCountry != null ? contentCountry : ServiceRegistry.contentCountry;
        return x == null || x.countryCode.isEmpty() ? "US" : x.countryCode;
    }
}
