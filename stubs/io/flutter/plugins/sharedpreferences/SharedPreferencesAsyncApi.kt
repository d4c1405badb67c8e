// Compile-only stand-in for shared_preferences's pigeon API interface: only its companion's codec, which
// CodecSelector hands out (a plain StandardMessageCodec here).
package io.flutter.plugins.sharedpreferences

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface SharedPreferencesAsyncApi {
    companion object {
        /**
         * Pigeon's generated codec extends StandardMessageCodec with the plug-in's own data
         * classes, which this plain codec rejects.
         */
        val codec: MessageCodec<Any?> = StandardMessageCodec.INSTANCE
    }
}
