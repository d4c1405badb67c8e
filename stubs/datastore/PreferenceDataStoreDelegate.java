// Compile-only stand-in for DataStore's internal preferences property delegate.
package datastore;

public class PreferenceDataStoreDelegate {
    public PreferenceDataStoreDelegate(String name, Object corruptionHandler, Object produceMigrations, Object scope) {
    }
}
