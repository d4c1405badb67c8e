// Compile-only stand-in for an obfuscated media3 player (ExoPlayerImpl) read by FetchTask's period-queue branch.
package A0;

public class T_2 {
    public Object y() { return null; }
}
