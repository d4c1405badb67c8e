// Compile-only stand-in for androidx.core's ActivityCompat rationale check.
package permissions

import android.app.Activity

object PermissionRationale {
    /**
     * This stub always gives false, while ActivityCompat asks the activity on API 23 and up.
     */
    @JvmStatic fun shouldShowRequestPermissionRationale(activity: Activity, permission: String): Boolean = false
}
