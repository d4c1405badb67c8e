// Compile-only stand-ins for video_player's pigeon API interfaces: only their companions' codecs,
// which CodecSelector hands out (a plain StandardMessageCodec here).
package io.flutter.plugins.videoplayer

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface AndroidVideoPlayerApi {
    companion object {
        /**
         * Pigeon's codec here, as for VideoPlayerInstanceApi below, subclasses
         * StandardMessageCodec to carry the plug-in's data classes, which this plain codec
         * rejects.
         */
        val codec: MessageCodec<Any?> = StandardMessageCodec.INSTANCE
    }
}

interface VideoPlayerInstanceApi {
    companion object {
        val codec: MessageCodec<Any?> = StandardMessageCodec.INSTANCE
    }
}
