// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import streams.StreamItem;
import java.util.ArrayList;
import java.util.List;
import links.Link;
import org.json.JSONObject;

/** Channel feed extractor: the channel's uploads, newest first, without live streams. */
public class FeedExtractor extends ListExtractor<StreamItem> {
    public FeedExtractor(StreamingService service, Link channel) { super(service, channel); }

    @Override protected JSONObject check() throws ExtractionException { return service.need("channels", link.getId()); }

    @Override protected List<StreamItem> all() {
        List<StreamItem> out = new ArrayList<>();
        for (JSONObject v : service.uploads(link.getId())) if (!v.optBoolean("live")) out.add(service.streamItem(v, locale()));
        return out;
    }
}
