// Compile-only stand-in for emoji2's DefaultEmojiCompatConfig signature helper (API 28 form).
package emoji;

public class EmojiConfigHelperApi28 extends EmojiConfigHelper {
    public EmojiConfigHelperApi28(int kind) {
        super(kind);
    }
}
