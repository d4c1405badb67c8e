// Compile-only stand-in for Firestore's FirestoreClient: only the static bridges the
// merged classes call. Firestore is not served here; no entry point reaches these.
package com.google.firebase.firestore.core;

public class FirestoreClient {
    public static void d(Object client, Object mutations, Object source) {}
    public static void i(Object client, Object query, Object list, Object source) {}
    public static void o(Object client, Object source) {}
    public static void s(Object list, Object client) {}
    public static void t(Object client, Object source, Object context, Object provider, Object metadata) {}
    public static void v(Object client, Object user) {}
}
