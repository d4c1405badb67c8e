// Compile-only stand-in for webview_flutter's JavaScriptChannel (its static bridge that posts a message).
package io.flutter.plugins.webviewflutter;

public class JavaScriptChannel {
    public static void postMessage(Object channel, Object message) {}
}
