// Compile-only stand-ins for media3's video renderer event dispatcher, the player behind it and
// its analytics collector (obfuscated names), used by CallbackTask kinds 23-26.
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
        @JvmField var videoSize: FrameSize? = null
        @JvmField var videoFormat: TrackFormat? = null
        @JvmField var listeners: Listeners = Listeners()
        @JvmField var collector: Collector = Collector()
    }

    class Listeners {
        fun sendEvent(eventFlag: Int, event: Any?) {}
    }

    class PeriodQueue {
        @JvmField var reading: Any? = null
    }

    class Collector {
        @JvmField var periodQueue: PeriodQueue = PeriodQueue()
        fun currentStamp(): Any? = null
        fun stampFor(period: app.media.PeriodKey?): Any? = null
        fun send(stamp: Any?, eventFlag: Int, event: Any?) {}
    }
}
