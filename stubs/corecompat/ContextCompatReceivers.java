// Compile-only stand-in for ContextCompat's private receiver-registration helpers (API 26+/33+ forms).
package corecompat;

public final class ContextCompatReceivers {
    /**
     * Registers nothing; ContextCompat registers the receiver, returning any sticky Intent.
     */
    public static android.content.Intent registerReceiverApi26(Object context, Object receiver, Object filter, Object permission) { return null; }

    public static android.content.Intent registerReceiverApi33(Object context, Object receiver, Object filter, Object permission) { return null; }
}
