// Compile-only stand-in for url_launcher's pigeon API interface: only its companion's codec, which
// CodecSelector hands out (a plain StandardMessageCodec here).
package io.flutter.plugins.urllauncher

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface UrlLauncherApi {
    companion object {
        /**
         * Pigeon generates a StandardMessageCodec subclass for the plug-in's option classes, while
         * this plain codec throws on them.
         */
        val codec: MessageCodec<Any?> = StandardMessageCodec.INSTANCE
    }
}
