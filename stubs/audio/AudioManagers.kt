// Compile-only stand-in for media3's AudioManagerCompat holder.
package audio

import android.content.Context
import android.media.AudioManager

object AudioManagers {
    /**
     * Always throws; media3 returns the system AudioManager.
     */
    @JvmStatic fun get(context: Context): AudioManager = throw UnsupportedOperationException()
}
