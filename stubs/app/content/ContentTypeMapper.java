// Stands in for the video-site extractor library (no registry serves it); written from its callers, backed by stubs/extractor/catalogue.json.
package app.content;

/** Item types as unboxed enum ints: 1 stream, 2 playlist, 3 channel, 4 comment (0 = none). */
public class ContentTypeMapper {
    public static int[] values(int count) {
        int[] v = new int[count];
        for (int i = 0; i < count; i++) v[i] = i + 1;
        return v;
    }

    /** The ordinal of an item type int. */
    public static int ordinal(int type) { return type - 1; }
}
