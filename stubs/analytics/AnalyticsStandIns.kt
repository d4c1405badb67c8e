// Compile-only stand-ins for media3's DefaultAnalyticsCollector and its listener event (obfuscated names).
package analytics

import mediautil.EventListeners

class AnalyticsDispatcher {
    @JvmField var listeners: EventListeners = EventListeners()
    fun currentEventTime(): Any? = null
    fun sendEvent(eventTime: Any?, eventFlag: Int, event: Any?) {}
}

class ListenerEvent(kind: Int)
