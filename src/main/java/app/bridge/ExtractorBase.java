package app.bridge;

public interface ExtractorBase {
    /**
     * Interface fields are implicitly static final; this exposes the ChannelApiSetup singleton.
     */
    ChannelApiSetup instance = ChannelApiSetup.INSTANCE;
}
