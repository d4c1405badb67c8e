// Compile-only stand-in for firebase_core's Flutter plug-in (its static bridges).
package io.flutter.plugins.firebase.core;

public class FlutterFirebaseCorePlugin {
    public static void k(Object plugin, Object options, Object appName, Object source) {}
    public static void m(Object appName, Object source) {}
}
