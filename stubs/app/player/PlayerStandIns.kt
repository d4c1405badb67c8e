// Compile-only stand-ins for media3 video-renderer event types named by CallbackTask kinds 22-26
// and BridgeTask's rendered-first-frame branch.
package app.player

class DecoderEvent
class DecoderStats
class FormatDetails
class VideoSizeEvent(size: app.mediatypes.FrameSize?)
class EventCall(stamp: Any?, counters: DecoderStats?, kind: Int)
class RenderedFirstFrameEvent(stamp: Any?, output: Any?, renderTimeMs: Long)
