// Compile-only stand-in for a custom-tabs navigation result (extras and URL).
package web;

public class NavigationResult {
    public android.os.Bundle extras() { return null; }

    public String url() { return null; }
}
