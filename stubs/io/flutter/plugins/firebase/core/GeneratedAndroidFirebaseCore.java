// Compile-only stand-in for firebase_core's pigeon classes (the options type only).
package io.flutter.plugins.firebase.core;

public class GeneratedAndroidFirebaseCore {
    public static final class CoreFirebaseOptions {
    }
}
