// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import java.util.Collections;
import java.util.List;

/** Second name of the items page. */
public abstract class ItemsPage extends items.ItemsPage {
    public static final ItemsPage EMPTY = new Page() {
        @Override public List<items.ItemWrapper> getItems() { return Collections.emptyList(); }
        @Override public items.Page getNextPage() { return null; }
    };
}
