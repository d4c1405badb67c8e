// Compile-only stand-in for permission_handler's API-33 PackageInfoFlags helper.
package packages

import android.content.pm.PackageManager

object PackageFlags {
    /**
     * This stub always throws, while the real helper returns the flags.
     */
    @JvmStatic fun permissionFlags(): PackageManager.PackageInfoFlags = throw UnsupportedOperationException()
}
