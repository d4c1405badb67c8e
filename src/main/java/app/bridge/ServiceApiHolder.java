package app.bridge;

public interface ServiceApiHolder {
    /**
     * Shared ServiceApi instance for classes that implement this.
     */
    ServiceApi api = ServiceApi.INSTANCE;
}
