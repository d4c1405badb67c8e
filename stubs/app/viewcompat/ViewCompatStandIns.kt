// Compile-only stand-ins for androidx.core's ContentInfoCompat builders and
// ViewCompat.performReceiveContent. No entry point builds them.
package app.viewcompat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle

interface ContentBuilder {
    fun setLinkUri(uri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): Any?
}

class LegacyContentBuilder : ContentBuilder {
    @JvmField var clip: ClipData? = null
    @JvmField var source: Int = 0
    override fun setLinkUri(uri: Uri?) {}
    override fun setExtras(extras: Bundle?) {}
    override fun build(): Any? = null
}

object ViewContent {
    /**
     * Always null, as if all content were taken; ViewCompat returns what is left unconsumed.
     */
    @JvmStatic fun performReceiveContent(view: Any?, payload: Any?): Any? = null
}
