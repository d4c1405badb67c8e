// Compile-only stand-in for androidx.core's InputContentInfoCompat implementation.
package app.inputcontent

import android.content.ClipDescription
import android.net.Uri

class ContentInfo {
    /**
     * Does nothing; androidx asks the input method for read permission.
     */
    fun requestPermission() {}
    fun unwrap(): Any? = null
    fun getDescription(): ClipDescription = throw UnsupportedOperationException()
    fun getContentUri(): Uri = throw UnsupportedOperationException()
    fun getLinkUri(): Uri? = null
}
