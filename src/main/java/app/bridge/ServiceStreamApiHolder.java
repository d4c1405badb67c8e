/*
 * Gives implementers a constant reference to the single ServiceStreamApiSetup.
 */
package app.bridge;

public interface ServiceStreamApiHolder {
    /**
     * Implicitly static final, so it always refers to ServiceStreamApiSetup.INSTANCE.
     */
    ServiceStreamApiSetup instance = ServiceStreamApiSetup.INSTANCE;
}
