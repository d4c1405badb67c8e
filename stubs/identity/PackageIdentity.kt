// Compile-only stand-in for androidx.core's AppOpsManagerCompat op-package helper.
package identity

import android.content.Context

object PackageIdentity {
    /**
     * Always returns an empty string here, while androidx gives the context's op package name.
     */
    @JvmStatic fun opPackageName(context: Context): String = ""
}
