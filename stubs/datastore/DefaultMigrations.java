// Compile-only stand-in for the DataStore delegate's default produceMigrations function.
package datastore;

public final class DefaultMigrations {
    /**
     * Null here; DataStore's default produceMigrations returns an empty list.
     */
    public static final kotlin.jvm.functions.Function1<Object, Object> NONE = null;
}
