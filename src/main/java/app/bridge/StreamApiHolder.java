package app.bridge;

public interface StreamApiHolder {
    /**
     * Implicitly static final, so it always refers to StreamApiSetup.INSTANCE.
     */
    StreamApiSetup instance = StreamApiSetup.INSTANCE;
}
