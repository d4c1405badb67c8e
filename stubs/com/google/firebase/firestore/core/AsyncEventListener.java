// Compile-only stand-in for Firestore's AsyncEventListener (its obfuscated static bridge).
package com.google.firebase.firestore.core;

public class AsyncEventListener<T> {
    public static void a(Object listener, Object value, Object error) {}
}
