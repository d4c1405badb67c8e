// Compile-only stand-ins for media3 player types (metadata, attributes, listener, media-period id,
// timeline period, the period queue that reports to the analytics collector) named by the merged
// classes' player branches. No entry point builds them.
package app.media

class AudioAttributes
class MediaMetadata
class Metadata
class PeriodKey
class TimelinePeriod

class PeriodQueueSource {
    @JvmField var collector: analytics.AnalyticsCollector = analytics.AnalyticsCollector()
}
class PlaybackInfo
interface Callback
class CallbackWrapper(callback: Callback?)

interface PlayerListener {
    fun onMediaMetadataChanged(metadata: MediaMetadata?) {}
    fun onAudioAttributesChanged(attributes: AudioAttributes?) {}
    fun onCues(cues: app.cues.CueGroup?) {}
    fun onMetadata(metadata: Metadata?) {}
}
