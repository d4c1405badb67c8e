// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/** Suggestion extractor: suggestionList(prefix) = titles and names with a word starting with it, lower case, at most 10. */
public class SuggestionExtractor {
    private final StreamingService service;

    public SuggestionExtractor(StreamingService service, int kind) { this.service = service; }

    public List<String> suggestionList(String query) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        LinkedHashSet<String> out = new LinkedHashSet<>();
        if (!q.isEmpty()) {
            String[][] fields = {{"videos", "title"}, {"playlists", "name"}, {"channels", "name"}};
            for (String[] f : fields) {
                for (JSONObject o : service.all(f[0])) {
                    String t = o.optString(f[1]).toLowerCase(Locale.ROOT);
                    if (t.startsWith(q) || t.contains(" " + q)) out.add(t);
                }
            }
        }
        List<String> list = new ArrayList<>(out);
        return list.size() > 10 ? list.subList(0, 10) : list;
    }
}
