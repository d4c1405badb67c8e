// Compile-only stand-in for Firestore's AsyncEventListener (the static bridge that delivers an event to its listener).
package com.google.firebase.firestore.core;

public class AsyncEventListener<T> {
    public static void deliverEvent(Object listener, Object value, Object error) {}
}
