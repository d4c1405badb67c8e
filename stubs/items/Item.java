// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package items;

/** Marker of everything the library hands out as an item. */
public interface Item extends java.io.Serializable {
}
