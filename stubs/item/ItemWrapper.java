// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package item;

/** Second name of the item base (the channel item, app.archive.ArchiveEntry, extends it). */
public class ItemWrapper extends items.ItemWrapper {
    public ItemWrapper(int serviceId, String url, String name, int type) { super(serviceId, url, name, type); }
}
