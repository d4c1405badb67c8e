// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.extractor;

import app.errors.ExtractionException;
import items.ItemWrapper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import links.Link;
import y4.e_2;
import y4.k_2;

/** A list extractor: o() = first page, p(page) = the page a token names; pages hold pageSize items. */
public abstract class ListExtractor<T extends ItemWrapper> extends PageRequest {
    protected ListExtractor(ExtractorRegistry service, Link link) { super(service, link); }

    /** The whole list, computed from the catalogue. */
    protected abstract List<T> all() throws ExtractionException;

    public e_2<T> o() throws ExtractionException {
        b();
        return slice(all(), b.b, 0);
    }

    public e_2<T> p(items.Page page) throws ExtractionException {
        b();
        return slice(all(), b.b, offset(page));
    }

    public e_2<T> getInitialPage() throws ExtractionException { return o(); }

    public e_2<T> initialPage() throws ExtractionException { return o(); }

    public e_2<T> getPage(items.Page page) throws ExtractionException { return p(page); }

    protected static <E extends ItemWrapper> e_2<E> slice(List<E> list, String url, int from) {
        int end = Math.min(list.size(), from + Catalogue.pageSize());
        List<E> part = from >= list.size() ? Collections.<E>emptyList() : new ArrayList<>(list.subList(from, end));
        return new e_2<>(part, end < list.size() ? new k_2(url, String.valueOf(end)) : null);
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
