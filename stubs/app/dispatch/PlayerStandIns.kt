// Compile-only stand-ins for media3/androidx pieces that the merged classes TaskRunner and
// TaggedCallback name in their own package (the ExoPlayer and its internals, decoder counters, the
// InputContentInfo/ContentInfo builder). No entry point builds them.
package app.dispatch

import android.content.ClipData
import android.content.Context
import android.net.Uri
import android.os.Bundle
import analytics.AnalyticsCollector
import app.media.MediaMetadata
import app.mediatypes.FrameSize
import app.mediatypes.TrackFormat
import app.viewcompat.ContentBuilder
import audiosession.AudioSessionHolder
import mediautil.EventListeners

class ContentWrapper(clip: ClipData?, source: Int) : ContentBuilder {
    @JvmField var wrapped: Any? = null
    override fun setLinkUri(uri: Uri?) {}
    override fun setExtras(extras: Bundle?) {}
    override fun build(): Any? = null
}

class PlayerCore {
    @JvmField var eventTarget: Any? = null
    @JvmField var videoOutput: Any? = null
    @JvmField var videoSize: FrameSize? = null
    @JvmField var videoFormat: TrackFormat? = null
    @JvmField var listeners: EventListeners = EventListeners()
    @JvmField var collector: AnalyticsCollector = AnalyticsCollector()
    @JvmField var mediaMetadata: MediaMetadata? = null
    fun currentTimeline(): Any? = null
}

class PlayerHolder {
    @JvmField var player: PlayerCore = PlayerCore()
}

class FrameCounters {
    @JvmField var droppedBuffers: Int = 0
    @JvmField var renderedBuffers: Int = 0
}

class AudioSessionController {
    @JvmField var sessionHolder: AudioSessionHolder = AudioSessionHolder()
    lateinit var context: Context
}

class CollectorEvent(kind: Int)

class PendingMessage {
    interface Recipient {
        fun handleMessage(type: Int, payload: Any?)
    }
    lateinit var recipient: Recipient
    @JvmField var type: Int = 0
    @JvmField var payload: Any? = null
    fun markAsProcessed(processed: Boolean) {}
}

class PlaybackError : Exception()

class PlaybackWorker {
    fun refresh() {}
}

interface Transform {
    fun apply(value: Any?): Any?
}

class CheckFailedException(message: String?) : RuntimeException(message)
