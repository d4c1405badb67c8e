/*
 * Gives implementers a constant reference to the single ServiceSearchApiSetup.
 */
package app.bridge;

public interface ServiceSearchApiHolder {
    /**
     * An interface field is implicitly static final, so this always names the singleton.
     */
    ServiceSearchApiSetup instance = ServiceSearchApiSetup.INSTANCE;
}
