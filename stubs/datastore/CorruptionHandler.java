// Compile-only stand-in for DataStore's ReplaceFileCorruptionHandler (used without its type argument).
package datastore;

public class CorruptionHandler {
}
