// Compile-only stand-in for emoji2's FontRequest metadata loader.
package emoji;

public class FontRequestMetadataLoader {
    public FontRequestMetadataLoader(Object context, Object request) {
    }
}
