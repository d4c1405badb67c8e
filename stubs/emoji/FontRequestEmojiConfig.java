// Compile-only stand-in for emoji2's FontRequestEmojiCompatConfig.
package emoji;

public class FontRequestEmojiConfig {
    public FontRequestEmojiConfig(FontRequestMetadataLoader loader) {
    }
}
