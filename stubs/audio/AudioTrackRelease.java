// Compile-only stand-in for media3's audio-track release helper (the shared release executor, its lock
// and the count of releases still pending).
package audio;

public final class AudioTrackRelease {
    public static final Object lock = new Object();
    public static java.util.concurrent.ExecutorService executor;
    public static int pendingCount;
}
