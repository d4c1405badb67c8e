// Compile-only stand-in for a media3 playback task (obfuscated name) that TaskRunner kinds 7/10 run.
package playback

class PlaybackTask {
    fun execute() {}
}
