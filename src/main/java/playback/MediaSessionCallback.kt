package playback

import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import com.evtedor.studytube.MediaPlaybackService

/** Media-session transport controls (lock screen, headset, Bluetooth) run the service's own actions. */
class MediaSessionCallback(private val service: MediaPlaybackService) : MediaSessionCompat.Callback() {
    private fun run(action: String) {
        service.onStartCommand(Intent(service, MediaPlaybackService::class.java).setAction(action), 0, 0)
    }

    override fun onPlay() = run(MediaPlaybackService.ACTION_PLAY)
    override fun onPause() = run(MediaPlaybackService.ACTION_PAUSE)
    override fun onStop() = run(MediaPlaybackService.ACTION_STOP)
    override fun onRewind() = run(MediaPlaybackService.ACTION_SEEK_BACK)
    override fun onFastForward() = run(MediaPlaybackService.ACTION_SEEK_FORWARD)

    override fun onSeekTo(pos: Long) {
        service.positionMs = pos.coerceAtLeast(0L)
        MediaPlaybackService.actionHandler?.invoke("seekTo", service.positionMs)
        service.syncSession()
    }
}
