// Compile-only stand-in for an obfuscated coroutines Channel constants holder.
package R3;

public final class f_2 {
    public static final int b = 64;
}
