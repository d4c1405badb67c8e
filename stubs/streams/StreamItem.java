// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package streams;

import app.extractor.StreamingService;
import items.DateWrapper;
import items.ImageItem;
import items.ItemWrapper;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/** A video in a list. */
public class StreamItem extends ItemWrapper {
    private final String uploaderName;
    private final String uploaderUrl;
    private final List<ImageItem> uploaderAvatars;
    private final String textualUploadDate;
    private final DateWrapper uploadDate;
    private final long duration;
    private final long viewCount;
    private final boolean shortFormContent;

    public StreamItem(StreamingService s, JSONObject v, Locale locale) {
        super(s.getServiceId(), s.url("stream", v.optString("id")), v.optString("title"), 1);
        String ch = v.optString("ch");
        uploaderName = s.uploaderName(ch);
        uploaderUrl = s.uploaderUrl(ch);
        uploaderAvatars = s.avatars(ch);
        textualUploadDate = s.textDate(v.optString("date"), locale);
        uploadDate = new DateWrapper(Instant.parse(v.optString("date")));
        duration = v.optLong("dur");
        viewCount = v.optLong("views");
        shortFormContent = !v.optBoolean("live") && duration <= 60;
        setThumbnails(s.images(v.optString("id"), "default.jpg", "hqdefault.jpg"));
    }

    public String getUploaderName() { return uploaderName; }
    public String getUploaderUrl() { return uploaderUrl; }
    public List<ImageItem> getUploaderAvatars() { return uploaderAvatars; }
    public String getTextualUploadDate() { return textualUploadDate; }
    public DateWrapper getUploadDate() { return uploadDate; }
    public long getDuration() { return duration; }
    public long getViewCount() { return viewCount; }
    public boolean isShortFormContent() { return shortFormContent; }
}
