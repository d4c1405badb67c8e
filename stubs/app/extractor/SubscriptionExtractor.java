// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import app.errors.ParsingException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import links.Link;
import org.json.JSONObject;

/**
 * Subscription import: its supported sources. An import file holds channel URLs, one a line
 * (in CSV, the first field that is a URL); blank lines and lines starting with # are skipped.
 */
public class SubscriptionExtractor {
    private final List<ContentSource> supportedSources = new ArrayList<>();
    private final StreamingService service;
    private final String relatedUrl;

    public SubscriptionExtractor(StreamingService service, JSONObject json) {
        this.service = service;
        for (String s : Catalogue.strings(json.optJSONArray("sources"))) supportedSources.add(ContentSource.valueOf(s));
        relatedUrl = json.optString("relatedUrl");
    }

    public List<ContentSource> getSupportedSources() { return supportedSources; }

    /** The related URL (the bridge reads it through PigeonReplyTask 10). */
    public String getRelatedUrl() { return relatedUrl; }

    public List<SubscriptionItem> fromChannelUrl(String url) throws ExtractionException {
        need(ContentSource.CHANNEL_URL);
        return Collections.singletonList(item(url));
    }

    public List<SubscriptionItem> fromInputStream(InputStream in) throws ExtractionException { return fromInputStream(in, null); }

    public List<SubscriptionItem> fromInputStream(InputStream in, String contentType) throws ExtractionException {
        need(ContentSource.INPUT_STREAM);
        List<SubscriptionItem> out = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String url = null;
                for (String field : line.split(",")) {
                    field = field.trim().replace("\"", "");
                    if (field.contains("://")) { url = field; break; }
                }
                if (url == null) throw new ParsingException("Not a channel URL: " + line);
                out.add(item(url));
            }
        } catch (IOException e) {
            throw new ExtractionException("Unreadable import: " + e.getMessage());
        }
        return out;
    }

    private void need(ContentSource source) throws ExtractionException {
        if (!supportedSources.contains(source)) throw new ExtractionException(source + " import is not supported by " + service.getServiceInfo().getName());
    }

    private SubscriptionItem item(String url) throws ExtractionException {
        Link link = service.links("channel").fromUrl(url);
        return new SubscriptionItem(service.getServiceId(), link.getUrl(), service.need("channels", link.getId()).optString("name"));
    }
}
