// Compile-only stand-in for an obfuscated media3 constants holder.
package w0;

public final class E_2 {
    public static final Object a_3 = null;
}
