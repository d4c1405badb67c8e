// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package mapping;

/** Second name of the item-type helper: the ordinal of an item type int. */
public class ContentTypeMapper extends app.content.ContentTypeMapper {
    public static int ordinal(int type) { return type - 1; }
}
