// Compile-only stand-in for OkHttp's Headers, built through its private array constructor.
package okhttp;

public class Headers {
    /**
     * This stub discards namesAndValues, while OkHttp's Headers keeps them.
     */
    public Headers(String[] namesAndValues) {
    }
}
