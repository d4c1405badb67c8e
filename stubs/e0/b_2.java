// Compile-only stand-in for an obfuscated DataStore property delegate.
package e0;

public class b_2 {
    public b_2(String name, Object corruptionHandler, Object produceMigrations, Object scope) {
    }
}
