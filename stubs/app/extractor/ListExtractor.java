// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import items.ItemWrapper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import items.ItemsPage;
import links.Link;

/** A list extractor: getInitialPage() = first page, getPage(page) = the page a token names; pages hold pageSize items. */
public abstract class ListExtractor<T extends ItemWrapper> extends Extractor {
    protected ListExtractor(StreamingService service, Link link) { super(service, link); }

    /** The whole list, computed from the catalogue. */
    protected abstract List<T> all() throws ExtractionException;

    public ItemsPage<T> getInitialPage() throws ExtractionException {
        fetchPage();
        return slice(all(), link.getUrl(), 0);
    }

    public ItemsPage<T> getPage(items.Page page) throws ExtractionException {
        fetchPage();
        return slice(all(), link.getUrl(), offset(page));
    }

    /**
     * Pages are cut from one local list, with the item offset as the page id, where the library
     * follows the page data that each site response gives.
     */
    protected static <E extends ItemWrapper> ItemsPage<E> slice(List<E> list, String url, int from) {
        int end = Math.min(list.size(), from + Catalogue.pageSize());
        List<E> part = from >= list.size() ? Collections.<E>emptyList() : new ArrayList<>(list.subList(from, end));
        return new ItemsPage<>(part, end < list.size() ? new items.Page(url, String.valueOf(end)) : null);
    }

    protected static int offset(items.Page page) throws ExtractionException {
        try {
            int n = Integer.parseInt(page.getId());
            if (n >= 0) return n;
        } catch (RuntimeException ignored) {
        }
        throw new ExtractionException("Unknown page: " + (page == null ? null : page.getUrl() + " #" + page.getId()));
    }
}
