// Compile-only stand-ins for media3's video renderer event dispatcher, the player behind it and
// its analytics collector with its media-period queue tracker, used by CallbackTask kinds 23-26,
// BridgeTask's else branch and FetchTask's media-period queue update.
package app.videodispatch

import app.mediatypes.FrameSize
import app.mediatypes.TrackFormat
import mediautil.EventListeners

class VideoDispatcher {
    @JvmField var listener: Listener = Listener()

    class Listener {
        @JvmField var player: Player = Player()
    }

    class Player {
        @JvmField var eventTarget: Any? = null
        @JvmField var videoOutput: Any? = null
        @JvmField var videoSize: FrameSize? = null
        @JvmField var videoFormat: TrackFormat? = null
        @JvmField var listeners: Listeners = Listeners()
        @JvmField var collector: Collector = Collector()
        fun currentTimeline(): Any? = null
    }

    class Listeners {
        fun sendEvent(eventFlag: Int, event: Any?) {}
    }

    class PeriodQueue {
        @JvmField var period: Any? = null
        @JvmField var queue: Any? = null
        @JvmField var playerPeriod: Any? = null
        @JvmField var playing: Any? = null
        @JvmField var reading: Any? = null
        fun updateTimelines(timeline: Any?) {}

        companion object {
            @JvmStatic fun findPlayerPeriod(player: Any?, queue: Any?, playing: Any?, period: Any?): Any? = null
        }
    }

    class Collector {
        @JvmField var periodQueue: PeriodQueue = PeriodQueue()
        @JvmField var player: Any? = null
        fun currentStamp(): Any? = null
        fun stampFor(period: app.media.PeriodKey?): Any? = null
        fun send(stamp: Any?, eventFlag: Int, event: Any?) {}
    }
}
