// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package Y4;

import app.errors.ExtractionException;
import app.extractor.ExtractorRegistry;
import app.extractor.ListExtractor;
import streams.StreamItem;
import java.util.ArrayList;
import java.util.List;
import links.Link;
import org.json.JSONObject;

/** Channel feed extractor (obfuscated name): the channel's uploads, newest first, without live streams. */
public class w_2 extends ListExtractor<StreamItem> {
    public w_2(ExtractorRegistry service, Link channel) { super(service, channel); }

    @Override protected JSONObject check() throws ExtractionException { return service.need("channels", b.c); }

    @Override protected List<StreamItem> all() {
        List<StreamItem> out = new ArrayList<>();
        for (JSONObject v : service.uploads(b.c)) if (!v.optBoolean("live")) out.add(service.streamItem(v, locale()));
        return out;
    }
}
