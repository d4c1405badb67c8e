// Compile-only stand-ins for media3 analytics types (event time, playback stats collector) named by
// the merged classes. No entry point builds them.
package app.analytics

class AnalyticsEvent

class MetricsCollector {
    @JvmField var playbackInfo: app.media.PlaybackInfo? = null
    @JvmField var droppedFrames: Int = 0
    @JvmField var renderedFrames: Int = 0
    @JvmField var loadType: Int = 0
}
