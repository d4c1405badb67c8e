// Compile-only stand-in for webview_flutter's JavaScriptChannel (its obfuscated static bridge).
package io.flutter.plugins.webviewflutter;

public class JavaScriptChannel {
    public static void a(Object channel, Object message) {}
}
