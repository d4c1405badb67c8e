// Compile-only stand-in for webview_flutter's WebViewClientProxyApi.WebViewClientImpl: the static
// bridges that hand each WebViewClient callback on, named by the callback.
package io.flutter.plugins.webviewflutter;

public class WebViewClientProxyApi {
    public static class WebViewClientImpl {
        public static void onFormResubmission(Object client, Object view, Object dontResend, Object resend) {}
        public static void onReceivedError(Object client, Object view, Object request, Object error) {}
        public static void onReceivedHttpError(Object client, Object view, Object request, Object response) {}
        public static void onReceivedHttpAuthRequest(Object client, Object view, Object handler, Object host, Object realm) {}
        public static void onReceivedSslError(Object client, Object view, Object handler, Object error) {}
        public static void onReceivedLoginRequest(Object client, Object view, Object realm, Object account, Object args) {}
    }
}
