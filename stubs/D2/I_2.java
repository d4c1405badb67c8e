// Compile-only stand-in for an obfuscated Guava ImmutableList.
package D2;

public class I_2 {
    public static I_2 p(java.util.List<?> list) { return new I_2(); }
}
