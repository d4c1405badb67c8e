// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package items;

import java.util.ArrayList;
import java.util.List;

/** Item base: service, url, name, type (see app.content.ContentTypeMapper) and thumbnails. */
public class ItemWrapper implements Item {
    private final int type;
    private final String url;
    private final String name;
    private List<ImageItem> thumbnails = new ArrayList<>();

    public ItemWrapper(int serviceId, String url, String name, int type) {
        this.url = url;
        this.name = name;
        this.type = type;
    }

    public int getType() { return type; }
    public String getUrl() { return url; }
    public String getName() { return name; }
    public List<ImageItem> getThumbnails() { return thumbnails; }
    public void setThumbnails(List<ImageItem> images) { thumbnails = images; }
}
