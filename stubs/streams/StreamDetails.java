// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package streams;

import app.errors.ExtractionException;
import app.extractor.StreamingService;
import app.extractor.Extractor;
import items.Description;
import items.ImageItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import links.Link;
import org.json.JSONArray;
import org.json.JSONObject;
import items.ItemsPage;

/**
 * Stream extractor with its details. Media URLs are built from the service's media host and the
 * video's (or the service's default) "media": video resolutions, audio [language, codec, kbps],
 * subtitle languages ("de:auto" = auto-generated); "segs" are [start, title] chapters.
 */
public class StreamDetails extends Extractor {
    public StreamDetails(StreamingService service, Link link) { super(service, link); }

    @Override protected JSONObject check() throws ExtractionException { return service.need("videos", link.getId()); }

    private JSONObject media() throws ExtractionException {
        JSONObject m = entry().optJSONObject("media");
        return m != null ? m : service.json().optJSONObject("defaultMedia");
    }

    private String file(String name) { return service.json().optString("media") + "/" + link.getId() + "/" + name; }

    private String ch() throws ExtractionException { return entry().optString("ch"); }

    public String getName() throws ExtractionException { return entry().optString("title"); }
    public String getUploaderName() throws ExtractionException { return service.uploaderName(ch()); }
    public String getUploaderUrl() throws ExtractionException { return service.uploaderUrl(ch()); }
    public List<ImageItem> getUploaderAvatars() throws ExtractionException { return service.avatars(ch()); }
    public String getTextualUploadDate() throws ExtractionException { return service.textDate(entry().optString("date"), locale()); }
    public Description getDescription() throws ExtractionException { return new Description(entry().optString("desc", entry().optString("title"))); }
    public long getDuration() throws ExtractionException { return entry().optLong("dur"); }
    public long getViewCount() throws ExtractionException { return entry().optLong("views"); }
    public long getLikeCount() throws ExtractionException { return entry().optLong("likes", -1); }
    public long getDislikeCount() throws ExtractionException { return entry().optLong("dislikes", -1); }
    public String getCategory() throws ExtractionException { return entry().optString("cat"); }
    public int getAgeLimit() throws ExtractionException { return entry().optInt("age"); }
    public List<String> getTags() throws ExtractionException { return app.extractor.Catalogue.strings(entry().optJSONArray("tags")); }
    public List<ImageItem> getThumbnails() throws ExtractionException { entry(); return service.images(link.getId(), "default.jpg", "hqdefault.jpg", "maxresdefault.jpg"); }

    /** 2 video, 3 audio (no video streams), 4 live. */
    public int getStreamType() throws ExtractionException {
        return entry().optBoolean("live") ? 4 : media().optJSONArray("video").length() == 0 ? 3 : 2;
    }

    public String getHlsUrl() throws ExtractionException { return entry().optBoolean("live") ? file("live.m3u8") : ""; }
    public String getDashMpdUrl() throws ExtractionException { entry(); return file("manifest.mpd"); }
    public boolean getUploaderVerified() throws ExtractionException { JSONObject c = service.find("channels", ch()); return c != null && c.optBoolean("verified"); }
    public int getPrivacy() throws ExtractionException { return entry().optInt("privacy", 1); }
    public long getUploaderSubscriberCount() throws ExtractionException { JSONObject c = service.find("channels", ch()); return c == null ? -1 : c.optLong("subs", -1); }
    public String getSubChannelName() { return ""; }
    public String getSubChannelUrl() { return ""; }
    public List<ImageItem> getSubChannelAvatars() { return new ArrayList<>(); }
    public String getLicence() throws ExtractionException { return entry().optString("licence", "Standard licence"); }
    public String getSupportInfo() { return ""; }

    /**
     * This stub derives bitrates from the height instead of taking them from the site's stream
     * data: 480p gives 1,200,000 video-only or 1,328,000 muxed, and muxed streams stop at 720p.
     */
    private List<VideoStream> videos(boolean videoOnly) throws ExtractionException {
        List<VideoStream> out = new ArrayList<>();
        for (String res : app.extractor.Catalogue.strings(media().optJSONArray("video"))) {
            int h = Integer.parseInt(res.replaceAll("\\D", ""));
            if (videoOnly) out.add(new VideoStream(MediaFormat.WEBM, file(res + "-video.webm"), res, true, h * 2500));
            else if (h <= 720) out.add(new VideoStream(MediaFormat.MPEG_4, file(res + ".mp4"), res, false, h * 2500 + 128000));
        }
        return out;
    }

    /**
     * This stub derives track types from the list order instead of reading them from the site:
     * entries in the first listed language get 1 and all others get 2, so 3 and 4 never occur.
     */
    public List<AudioStreamSource> getAudioStreams() throws ExtractionException {
        List<AudioStreamSource> out = new ArrayList<>();
        JSONArray audio = media().optJSONArray("audio");
        String first = null;
        for (int i = 0; audio != null && i < audio.length(); i++) {
            JSONArray t = audio.optJSONArray(i);
            String lang = t.optString(0), codec = t.optString(1);
            int kbps = t.optInt(2);
            if (first == null) first = lang;
            MediaFormat format = codec.equals("opus") ? MediaFormat.WEBMA : MediaFormat.M4A;
            out.add(new AudioStreamSource(format, file("audio-" + lang + "-" + kbps + "." + format.getSuffix()), kbps * 1000,
                    codec, Locale.forLanguageTag(lang), lang.equals(first) ? 1 : 2));
        }
        return out;
    }

    public List<VideoStream> getVideoOnlyStreams() throws ExtractionException { return videos(true); }

    public List<VideoStream> getVideoStreams() throws ExtractionException { return videos(false); }

    public List<SubtitleStream> getSubtitlesDefault() throws ExtractionException {
        List<SubtitleStream> out = new ArrayList<>();
        for (String s : app.extractor.Catalogue.strings(media().optJSONArray("subs"))) {
            boolean auto = s.endsWith(":auto");
            String lang = auto ? s.substring(0, s.length() - 5) : s;
            out.add(new SubtitleStream(MediaFormat.VTT, file("subs/" + lang + (auto ? "-auto" : "") + ".vtt"), Locale.forLanguageTag(lang), auto));
        }
        return out;
    }

    public List<StreamSegment> getStreamSegments() throws ExtractionException {
        List<StreamSegment> out = new ArrayList<>();
        JSONArray segs = entry().optJSONArray("segs");
        for (int i = 0; segs != null && i < segs.length(); i++) {
            int start = segs.optJSONArray(i).optInt(0);
            out.add(new StreamSegment(segs.optJSONArray(i).optString(1), start, link.getUrl() + (link.getUrl().contains("?") ? "&t=" : "?t=") + start, file("seg-" + start + ".jpg")));
        }
        return out;
    }

    /** One sheet of 5x5 frames for every 250 s; a frame every 10 s. */
    public List<Frameset> getFrames() throws ExtractionException {
        // This stub fixes the sheet URLs and the 160x90 frame size instead of reading the site's
        // storyboard data; a 600 s video gives 60 frames on (60 + 24) / 25 = 3 sheets, M0 to M2.
        List<Frameset> out = new ArrayList<>();
        long dur = entry().optLong("dur");
        if (dur > 0) {
            int count = (int) Math.max(1, dur / 10);
            List<String> sheets = new ArrayList<>();
            for (int i = 0; i < (count + 24) / 25; i++) sheets.add(file("storyboard/M" + i + ".jpg"));
            out.add(new Frameset(sheets, 160, 90, count));
        }
        return out;
    }

    /** Related: the uploader's other videos, then others of the same category. */
    public ItemsPage<StreamItem> getRelatedItems() throws ExtractionException {
        List<StreamItem> out = new ArrayList<>();
        for (JSONObject o : service.uploads(ch())) if (!o.optString("id").equals(link.getId())) out.add(service.streamItem(o, locale()));
        for (JSONObject o : service.all("videos")) {
            if (!o.optString("ch").equals(ch()) && o.optString("cat").equals(entry().optString("cat"))) out.add(service.streamItem(o, locale()));
        }
        return new ItemsPage<>(out, null);
    }
}
