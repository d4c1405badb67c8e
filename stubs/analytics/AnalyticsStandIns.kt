// Compile-only stand-ins for media3's DefaultAnalyticsCollector (with its media-period queue tracker)
// and its listener event.
package analytics

import mediautil.EventListeners

class AnalyticsCollector {
    @JvmField var listeners: EventListeners = EventListeners()
    @JvmField var periodQueue: PeriodQueue = PeriodQueue()
    @JvmField var player: Any? = null
    fun currentEventTime(): Any? = null
    fun stampFor(period: app.media.PeriodKey?): Any? = null
    fun sendEvent(eventTime: Any?, eventFlag: Int, event: Any?) {}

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
}

class ListenerEvent(kind: Int)
