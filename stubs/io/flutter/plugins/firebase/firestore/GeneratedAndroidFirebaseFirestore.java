// Compile-only stand-in for cloud_firestore's pigeon classes (the types merged-class casts name).
package io.flutter.plugins.firebase.firestore;

public class GeneratedAndroidFirebaseFirestore {
    public static final class FirestorePigeonFirebaseApp {
    }

    public static final class InternalGetOptions {
    }

    public enum AggregateSource { SERVER }

    public interface Result<T> {
        void success(T result);

        void error(Throwable error);
    }

    public interface VoidResult {
        void success();

        void error(Throwable error);
    }
}
