// Compile-only stand-in for webview_flutter's WebViewClientProxyApi.WebViewClientImpl (its
// obfuscated static bridges).
package io.flutter.plugins.webviewflutter;

public class WebViewClientProxyApi {
    public static class WebViewClientImpl {
        public static void b(Object client, Object view, Object dontResend, Object resend) {}
        public static void i(Object client, Object view, Object request, Object error) {}
        public static void k(Object client, Object view, Object request, Object response) {}
        public static void l(Object client, Object view, Object handler, Object host, Object realm) {}
        public static void n(Object client, Object view, Object handler, Object error) {}
        public static void v(Object client, Object view, Object a, Object b, Object c) {}
    }
}
