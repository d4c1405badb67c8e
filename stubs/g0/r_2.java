// Compile-only stand-in for an obfuscated emoji2 FontRequestEmojiCompatConfig.
package g0;

public class r_2 {
    public r_2(q_2 loader) {
    }
}
