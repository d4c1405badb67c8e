// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package y4;

import items.ItemWrapper;
import java.util.Collections;
import java.util.List;

/** Items page (obfuscated name): a = items, b = next page token, a() = has a next page. */
public class e_2<T extends ItemWrapper> extends app.extractor.Page {
    public static final e_2<ItemWrapper> d = new e_2<>(Collections.<ItemWrapper>emptyList(), null);

    public final List<T> a;
    public final k_2 b;

    public e_2(List<T> items, k_2 next) {
        a = items;
        b = next;
    }

    public boolean a() { return b != null; }

    public List<T> e() { return a; }

    @Override public List<T> getItems() { return a; }

    @Override public k_2 getNextPage() { return b; }
}
