// Compile-only stand-in for an obfuscated media3 media-period queue.
package D2;

public class F_2 {
    public java.util.List<Object> f() { return null; }
}
