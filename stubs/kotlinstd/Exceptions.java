// Compile-only stand-in for the Kotlin standard library's addSuppressed, called in its static form.
package kotlinstd;

public final class Exceptions {
    /**
     * Does nothing here, while Kotlin's addSuppressed attaches suppressed to cause unless both are
     * the same object.
     */
    public static void addSuppressed(Throwable cause, Throwable suppressed) {}
}
