// Compile-only stand-in for a media3 playback task that TaskRunner kinds 7/10 run.
package playback

class PlaybackTask {
    fun execute() {}
}
