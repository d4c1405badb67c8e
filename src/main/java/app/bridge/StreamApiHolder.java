package app.bridge;

public interface StreamApiHolder {
    /**
     * Implicitly static final, so it always refers to StreamApiSetup.INSTANCE.
     */
    StreamApiSetup streamApi = StreamApiSetup.INSTANCE;
}
