// Compile-only stand-in for Firestore's ActivityScope (its static bridges).
package com.google.firebase.firestore.core;

public class ActivityScope {
    public static void a(Object activity, Runnable task) {}
    public static void b(Object activity, Runnable task) {}
}
