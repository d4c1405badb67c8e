package app.bridge;

public interface SearchApiHolder2 {
    /**
     * An interface field is implicitly static final, so this always names the singleton.
     */
    SearchApiSetup instance = SearchApiSetup.INSTANCE;
}
