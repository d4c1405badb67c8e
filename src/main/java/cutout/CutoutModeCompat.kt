package cutout

import android.os.Build
import android.view.WindowManager

/** Display-cutout mode setters for window layout params (API 28+). */
object CutoutModeCompat {
    @JvmStatic
    fun setCutoutMode(params: WindowManager.LayoutParams, mode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) params.layoutInDisplayCutoutMode = mode
    }

    /** SHORT_EDGES exists from API 28, so it serves when a newer mode is refused. */
    @JvmStatic
    fun fallbackCutoutMode(params: WindowManager.LayoutParams) {
        setCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
    }
}
