// Compile-only stand-ins for media3 utilities (a callback list, the CEA caption parser) named by
// the merged classes. No entry point builds them.
package app.mediautil

import app.common.DataBuffer
import app.media.CallbackWrapper

class CallbackList {
    fun add(wrapper: CallbackWrapper?) {}
}

object CaptionParser {
    /**
     * Does nothing; media3's CeaUtil writes the caption data to the outputs.
     */
    @JvmStatic fun consume(timeUs: Long, data: DataBuffer?, outputs: Array<Any?>?) {}
    @JvmStatic fun consumeCcData(timeUs: Long, data: DataBuffer?, outputs: Array<Any?>?) {}
}
