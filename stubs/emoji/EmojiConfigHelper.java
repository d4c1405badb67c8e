// Compile-only stand-in for emoji2's DefaultEmojiCompatConfig signature helper (pre-API 28 form).
package emoji;

public class EmojiConfigHelper {
    public EmojiConfigHelper(int kind) {
    }

    public android.content.pm.Signature[] getSigningSignatures(android.content.pm.PackageManager pm, String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        // Always null; emoji2 returns the package's signing signatures.
        return null;
    }
}
