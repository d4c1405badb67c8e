// Compile-only stand-in for a custom-tabs page callback with its activity (page id, the activity's
// bundles stored by URL).
package web;

public class PageCallback {
    public Activity activity;
    public String pageId;

    public static class Activity {
        public Delegate delegate;
        public boolean bundleStored;

        public void refresh() {}
    }

    public static class Delegate {
        public Store store;
    }

    public static class Store {
        public java.util.HashMap<String, android.os.Bundle> bundles = new java.util.HashMap<>();
    }
}
