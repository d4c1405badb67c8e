// Compile-only stand-in for an obfuscated media3 audio sink listener.
package w0;

public class l {
}
