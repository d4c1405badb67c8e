// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package links;

import app.extractor.StreamingService;
import app.errors.ExtractionException;
import app.errors.ParsingException;
import app.extractor.ServiceRegistry;
import java.util.Collections;

/**
 * Link factory of one kind ("stream", "playlist", "channel", "comments") for one service, or for
 * every service when service is null.
 */
public class UrlParser {
    public static final UrlParser DEFAULT = new UrlParser(null, "stream");

    private final StreamingService service;
    private final String kind;

    public UrlParser(StreamingService service, String kind) {
        this.service = service;
        this.kind = kind;
    }

    public Link fromUrl(String url) throws ExtractionException {
        for (StreamingService s : service == null ? ServiceRegistry.services : Collections.singletonList(service)) {
            String id = s.idOf(kind, url);
            if (id != null) return new Link(url, s.url(kind, id), id, Collections.<String>emptyList());
        }
        throw new ParsingException("Not a " + kind + " URL: " + url);
    }

    public Link fromId(String id) throws ExtractionException {
        StreamingService s = service == null ? ServiceRegistry.defaultService : service;
        if (id == null || !id.matches("[A-Za-z0-9_-]+")) throw new ParsingException("Not a " + kind + " id: " + id);
        String url = s.url(kind, id);
        return new Link(url, url, id, Collections.<String>emptyList());
    }
}
