/*
 * Lets code reach one shared ChannelApiSetup through the ChannelApiHolder interface type.
 */
package app.bridge;

public interface ChannelApiHolder {
    /**
     * Interface fields are implicitly static final; this exposes the ChannelApiSetup singleton.
     */
    ChannelApiSetup instance = ChannelApiSetup.INSTANCE;
}
