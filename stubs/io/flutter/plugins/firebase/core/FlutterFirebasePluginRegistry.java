// Compile-only stand-in for firebase_core's plug-in registry (its static bridge).
package io.flutter.plugins.firebase.core;

public class FlutterFirebasePluginRegistry {
    public static void b(Object app, Object source) {}
}
