// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import comments.CommentItem;
import java.util.ArrayList;
import java.util.List;
import links.Link;
import org.json.JSONArray;
import org.json.JSONObject;
import items.ItemsPage;

/** Comments extractor: a video's comments; getPage() of a comment's getReplies() token pages its replies. */
public class CommentsExtractor extends ListExtractor<CommentItem> {
    public CommentsExtractor(StreamingService service, Link video) { super(service, video); }

    @Override protected JSONObject check() throws ExtractionException { return service.need("videos", link.getId()); }

    private List<CommentItem> items(JSONArray comments) {
        JSONObject video = service.find("videos", link.getId());
        List<CommentItem> out = new ArrayList<>();
        for (int i = 0; comments != null && i < comments.length(); i++) out.add(new CommentItem(service, comments.optJSONObject(i), video, locale()));
        return out;
    }

    private JSONArray top() {
        JSONObject all = app.extractor.Catalogue.root().optJSONObject("comments");
        return all == null ? null : all.optJSONArray(link.getId());
    }

    @Override protected List<CommentItem> all() { return items(top()); }

    @Override public ItemsPage<CommentItem> getPage(items.Page page) throws ExtractionException {
        String url = page == null ? null : page.getUrl();
        int k = url == null ? -1 : url.indexOf("#replies=");
        if (k < 0) return super.getPage(page);
        fetchPage();
        String id = url.substring(k + "#replies=".length());
        JSONArray top = top();
        for (int i = 0; top != null && i < top.length(); i++) {
            JSONObject c = top.optJSONObject(i);
            if (c.optString("id").equals(id) && url.startsWith(link.getUrl() + "#")) return slice(items(c.optJSONArray("replies")), url, offset(page));
        }
        throw new ExtractionException("Unknown comment: " + id);
    }
}
