// Compile-only stand-in for an obfuscated OkHttp Headers.
package a4;

public class l {
    public l(String[] namesAndValues) {
    }
}
