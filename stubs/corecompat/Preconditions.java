// Compile-only stand-in for androidx.core's library-restricted Preconditions.checkNotNull.
package corecompat;

public final class Preconditions {
    /**
     * Always returns null and never throws; androidx.core returns the value or throws on null.
     */
    public static Object checkNotNull(Object value, String message) { return null; }
}
