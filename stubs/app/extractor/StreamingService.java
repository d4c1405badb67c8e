// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import app.localization.ContentCountry;
import app.localization.Localization;
import items.ImageItem;
import items.ItemWrapper;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import links.Link;
import links.UrlParser;
import org.json.JSONObject;
import streams.StreamDetails;
import streams.StreamItem;

/** A service of the catalogue: its id, info (name), base URL, and the extractors it makes. */
public class StreamingService {
    /** Service info: its name. */
    public static final class Info implements java.io.Serializable {
        private final String name;

        Info(String name) { this.name = name; }

        public String getName() { return name; }
    }

    private final int serviceId;
    private final Info serviceInfo;
    private final JSONObject json;

    protected StreamingService(JSONObject json) {
        this.json = json;
        serviceId = json.optInt("id");
        serviceInfo = new Info(json.optString("name"));
    }

    public int getServiceId() { return serviceId; }

    public Info getServiceInfo() { return serviceInfo; }

    public String getBaseUrl() { return json.optString("baseUrl"); }

    public JSONObject json() { return json; }

    public ChannelExtractor channelExtractor(String url) throws ExtractionException { return new ChannelExtractor(this, links("channel").fromUrl(url)); }
    public ChannelTabExtractor tabExtractor(Link tab) { return new ChannelTabExtractor(this, tab); }
    public CommentsExtractor commentsExtractor(Link link) { return new CommentsExtractor(this, link); }
    public UrlParser commentsLinkFactory() { return links("comments"); }
    public FeedExtractor feedExtractor(String url) throws ExtractionException { return new FeedExtractor(this, links("channel").fromUrl(url)); }
    public KioskList kioskList() { return new KioskList(this); }
    public StreamDetails streamExtractor(String url) throws ExtractionException { return new StreamDetails(this, links("stream").fromUrl(url)); }
    public PlaylistExtractor playlistExtractor(Link link) { return new PlaylistExtractor(this, link); }
    public UrlParser playlistLinkFactory() { return links("playlist"); }
    public SearchExtractor search(String query, List<String> filters) { return new SearchExtractor(this, query, filters); }
    public SuggestionExtractor suggestionExtractor() { return new SuggestionExtractor(this, 3); }

    public SubscriptionExtractor subscriptionExtractor() {
        JSONObject sub = json.optJSONObject("subscriptions");
        return sub == null ? null : new SubscriptionExtractor(this, sub);
    }

    public List<ContentCountry> supportedCountries() {
        List<ContentCountry> out = new ArrayList<>();
        for (String c : Catalogue.strings(json.optJSONArray("countries"))) out.add(new ContentCountry(c));
        return out;
    }

    public List<Localization> supportedLocalizations() {
        List<Localization> out = new ArrayList<>();
        for (String c : Catalogue.strings(json.optJSONArray("localizations"))) {
            int k = c.indexOf('-');
            out.add(k < 0 ? new Localization(c, "") : new Localization(c.substring(0, k), c.substring(k + 1)));
        }
        return out;
    }

    public UrlParser links(String kind) { return new UrlParser(this, kind); }

    // Catalogue helpers shared by the extractors and items.
    public List<JSONObject> all(String section) { return Catalogue.of(section, serviceId); }
    public JSONObject find(String section, String id) { return Catalogue.find(section, serviceId, id); }
    public JSONObject need(String section, String id) throws ExtractionException { return Catalogue.need(section, serviceId, id); }

    private String path(String kind) {
        JSONObject p = json.optJSONObject("paths");
        return p == null ? "/" + kind + "/" : p.optString("comments".equals(kind) ? "stream" : kind);
    }

    public String url(String kind, String id) { return getBaseUrl() + path(kind) + id; }

    /** The id in a URL of this kind and service, or null when the URL is not one. */
    public String idOf(String kind, String url) {
        if (url == null) return null;
        String u = bare(url);
        String prefix = bare(getBaseUrl()) + path(kind);
        if (!u.startsWith(prefix)) return null;
        String id = u.substring(prefix.length()).split("[&?#/]", 2)[0];
        return id.matches("[A-Za-z0-9_-]+") ? id : null;
    }

    private static String bare(String url) {
        String u = url.trim().replaceFirst("^https?://", "");
        return u.startsWith("www.") ? u.substring(4) : u;
    }

    public List<ImageItem> images(String id, String... names) {
        List<ImageItem> out = new ArrayList<>();
        for (String n : names) out.add(new ImageItem(json.optString("media") + "/" + id + "/" + n));
        return out;
    }

    /** A catalogue date as the localization writes it, e.g. "Jan 8, 2024" or "08.01.2024". */
    public String textDate(String iso, Locale locale) {
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale)
                .format(Instant.parse(iso).atZone(ZoneOffset.UTC));
    }

    // Who posted: a channel id of the catalogue, or a bare name.
    public String uploaderName(String by) { JSONObject c = find("channels", by); return c == null ? by : c.optString("name"); }
    public String uploaderUrl(String by) { return find("channels", by) == null ? null : url("channel", by); }
    public List<ImageItem> avatars(String by) { return find("channels", by) == null ? new ArrayList<ImageItem>() : images(by, "avatar.jpg"); }

    /** A channel's videos, newest first. */
    public List<JSONObject> uploads(String channelId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : all("videos")) if (channelId.equals(v.optString("ch"))) out.add(v);
        Collections.sort(out, (x, y) -> y.optString("date").compareTo(x.optString("date")));
        return out;
    }

    public StreamItem streamItem(JSONObject video, Locale locale) { return new StreamItem(this, video, locale); }

    /** A channel item as the app reads it: label = description, offset = subscribers, size = videos, deleted = verified. */
    public ItemWrapper channelItem(JSONObject c) {
        String id = c.optString("id");
        app.archive.ArchiveEntry item = new app.archive.ArchiveEntry(serviceId, url("channel", id), c.optString("name"), 3);
        item.label = c.optString("desc");
        item.offset = c.optLong("subs");
        item.size = uploads(id).size();
        item.deleted = c.optBoolean("verified");
        item.setThumbnails(images(id, "avatar.jpg"));
        return item;
    }
}
