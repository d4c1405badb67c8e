package lockscreen

import android.app.Activity

/** API 27+ replacements for the show-when-locked and turn-screen-on window flags. */
object LockScreenHelper {
    @JvmStatic
    fun showOverLockScreen(activity: Activity) = activity.setShowWhenLocked(true)

    @JvmStatic
    fun turnScreenOn(activity: Activity) = activity.setTurnScreenOn(true)
}
