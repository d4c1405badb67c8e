// Compile-only stand-in for cloud_firestore's Flutter plug-in (its static bridges).
package io.flutter.plugins.firebase.firestore;

public class FlutterFirebaseFirestorePlugin {
    public static void C(Object plugin, Object app, Object path, Object name, Object result) {}
    public static void D(Object plugin, Object source) {}
    public static void E(Object value, Object result) {}
    public static void J(Object query, Object source, Object list, Object result) {}
    public static void N(Object app, Object path, Object result, Object options) {}
    public static void y(Object app, Object list, Object map, Object result) {}
}
