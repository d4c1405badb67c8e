// Compile-only stand-in for androidx.core's FontRequest in a six-argument form the public class lacks.
package corecompat;

public class FontRequest {
    public FontRequest(String authority, String packageName, String query, java.util.List<?> certificates, Object a, Object b) {
    }
}
