// Compile-only stand-in for an obfuscated custom-tabs navigation result (extras and URL).
package M0;

public class e_2 {
    public android.os.Bundle o() { return null; }

    public String e() { return null; }
}
