package app.bridge;

public interface ServiceChannelApiHolder {
    /**
     * Shared ServiceChannelApi instance for classes that implement this.
     */
    ServiceChannelApi api = ServiceChannelApi.INSTANCE;
}
