// Compile-only stand-in for media3's video renderer event dispatcher and the listener behind it
// (whose player is app.dispatch.PlayerCore), used by CallbackTask kinds 23-26 and BridgeTask's
// else branch.
package app.videodispatch

import app.dispatch.PlayerCore

class VideoDispatcher {
    @JvmField var listener: Listener = Listener()

    class Listener {
        @JvmField var player: PlayerCore = PlayerCore()
    }
}
