// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package comments;

import app.extractor.StreamingService;
import items.Description;
import items.ImageItem;
import items.ItemWrapper;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

/** A comment; getReplies() = the page token of its replies (null when it has none). */
public class CommentItem extends ItemWrapper {
    private final items.Page replies;
    private final String commentId;
    private final Description commentText;
    private final String uploaderName;
    private final String uploaderUrl;
    private final List<ImageItem> uploaderAvatars;
    private final String textualUploadDate;
    private final int likeCount;
    private final int replyCount;
    private final int streamPosition;
    private final boolean heartedByUploader;
    private final boolean pinned;
    private final boolean channelOwner;

    public CommentItem(StreamingService s, JSONObject c, JSONObject video, Locale locale) {
        super(s.getServiceId(), s.url("stream", video.optString("id")), c.optString("text"), 4);
        String by = c.optString("by");
        commentId = c.optString("id");
        commentText = new Description(c.optString("text"));
        uploaderName = s.uploaderName(by);
        uploaderUrl = s.uploaderUrl(by);
        uploaderAvatars = s.avatars(by);
        textualUploadDate = s.textDate(c.optString("date"), locale);
        likeCount = c.optInt("likes");
        JSONArray replies = c.optJSONArray("replies");
        replyCount = replies == null ? 0 : replies.length();
        streamPosition = c.optInt("at", -1);
        heartedByUploader = c.optBoolean("hearted");
        pinned = c.optBoolean("pinned");
        channelOwner = by.equals(video.optString("ch"));
        this.replies = replyCount == 0 ? null : new items.Page(getUrl() + "#replies=" + commentId, "0");
    }

    public String getCommentId() { return commentId; }
    public Description getCommentText() { return commentText; }
    public String getUploaderName() { return uploaderName; }
    public String getUploaderUrl() { return uploaderUrl; }
    public List<ImageItem> getUploaderAvatars() { return uploaderAvatars; }
    public String getTextualUploadDate() { return textualUploadDate; }
    public int getLikeCount() { return likeCount; }
    public int getReplyCount() { return replyCount; }
    public int getStreamPosition() { return streamPosition; }
    public boolean getHeartedByUploader() { return heartedByUploader; }
    public boolean getPinned() { return pinned; }
    public boolean getChannelOwner() { return channelOwner; }
    public items.Page getReplies() { return replies; }
}
