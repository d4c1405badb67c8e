// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package items;

import java.util.List;

/** One slice of a list and the token of the next slice (null when it is the last). */
public abstract class ItemsPage {
    public abstract List<? extends ItemWrapper> getItems();

    public abstract Page getNextPage();

    public boolean hasNextPage() { return getNextPage() != null; }
}
