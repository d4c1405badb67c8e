// Compile-only stand-in for google_sign_in's pigeon API interface: only its companion's codec, which
// CodecSelector hands out (a plain StandardMessageCodec here).
package io.flutter.plugins.googlesignin

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface GoogleSignInApi {
    companion object {
        /**
         * Pigeon's generated codec subclasses StandardMessageCodec to carry the plug-in's data
         * classes, while this plain one throws on them.
         */
        val codec: MessageCodec<Any?> = StandardMessageCodec.INSTANCE
    }
}
