// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package items;

import java.util.List;

/** One slice of a list and the token of the next slice (null when it is the last). */
public class ItemsPage<T extends ItemWrapper> {
    private final List<T> items;
    private final Page nextPage;

    public ItemsPage(List<T> items, Page nextPage) {
        this.items = items;
        this.nextPage = nextPage;
    }

    public List<T> getItems() { return items; }

    public Page getNextPage() { return nextPage; }

    public boolean hasNextPage() { return nextPage != null; }
}
