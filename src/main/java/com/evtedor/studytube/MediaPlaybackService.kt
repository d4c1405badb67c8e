/*
 * Runs a foreground media service that mirrors one player's title, artist, artwork, duration,
 * position and play state into a MediaStyle notification and a media session, so the lock screen
 * and system controls can show and drive playback. Intents carrying START or UPDATE extras set
 * that state, and control intents from notification buttons change it locally. emit then forwards
 * each control to the static actionHandler as an event name with an optional seek delta. Audio
 * focus is requested on PLAY and given up on PAUSE, STOP, destroy or permanent loss. Artwork
 * downloads on a single background thread and is applied on the main thread.
 */
package com.evtedor.studytube

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import playback.MediaSessionCallback
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** Foreground MediaStyle service + android.media.session for lock screen / native transport. */
class MediaPlaybackService : Service() {
    private var title = "StudyTube"
    private var artist = ""
    private var thumbnailUrl = ""
    private var durationMs = 0L
    /**
     * Changed locally by the seek actions and overwritten by any START or UPDATE that carries a
     * position extra.
     */
    var positionMs = 0L
    var isPlaying = false

    private var mediaSession: MediaSessionCompat? = null
    private var audioManager: AudioManager? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Guards both focus calls, so repeated PLAY intents make one request and repeated PAUSE
     * intents abandon nothing twice.
     */
    private var hasAudioFocus = false

    /**
     * Only permanent loss pauses, and gives the focus up so that the next PLAY asks again.
     * Transient loss and regained focus are ignored.
     */
    private val audioFocusChangeListener =
        AudioManager.OnAudioFocusChangeListener {
            when (it) {
                // Focus is abandoned before the pause is emitted, so a later PLAY has to request
                // it again.
                AudioManager.AUDIOFOCUS_LOSS -> {
                    abandonPlaybackFocus()
                    if (isPlaying) {
                        isPlaying = false
                        emit(ACTION_PAUSE)
                        // Only refreshes the notification once a START or UPDATE has promoted the
                        // service; otherwise the state changes silently.
                        if (isRunning) {
                            syncSession()
                            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                            nm.notify(NOTIFICATION_ID, buildNotification())
                        }
                    }
                }
            }
        }

    private fun requestPlaybackFocus() {
        val am = audioManager ?: return
        // A second PLAY while focus is held returns here without building a new request.
        if (hasAudioFocus) return
        val granted =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val req =
                    AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                .build(),
                        )
                        .setOnAudioFocusChangeListener(audioFocusChangeListener)
                        .setAcceptsDelayedFocusGain(true)
                        .build()
                // Kept so abandonPlaybackFocus can hand the same request object back to
                // abandonAudioFocusRequest.
                audioFocusRequest = req
                am.requestAudioFocus(req)
            } else {
                @Suppress("DEPRECATION")
                am.requestAudioFocus(
                    audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN,
                )
            }
        // A delayed grant keeps the request pending, so it counts as held until PAUSE abandons it.
        hasAudioFocus = granted != AudioManager.AUDIOFOCUS_REQUEST_FAILED
    }

    private fun abandonPlaybackFocus() {
        val am = audioManager ?: return
        if (!hasAudioFocus) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A null stored request skips the call but still clears the held flag below.
            audioFocusRequest?.let { am.abandonAudioFocusRequest(it) }
            audioFocusRequest = null
        } else {
            @Suppress("DEPRECATION")
            am.abandonAudioFocus(audioFocusChangeListener)
        }
        hasAudioFocus = false
    }

    /**
     * One thread, so downloads run one at a time in submission order; onDestroy interrupts it with
     * shutdownNow.
     */
    private val thumbExecutor = Executors.newSingleThreadExecutor()
    /**
     * Set only after a successful decode, so a URL whose download failed is tried again on the
     * next START or UPDATE.
     */
    private var loadedThumbUrl: String? = null
    private var artwork: android.graphics.Bitmap? = null

    companion object {
        const val CHANNEL_ID = "studytube_media_playback"
        /**
         * Used both for the foreground promotion and for every notify call, so each update
         * replaces the same notification.
         */
        const val NOTIFICATION_ID = 4201

        /**
         * These strings serve both as intent actions for the notification buttons and as the keys
         * emit maps to event names.
         */
        const val ACTION_START = "com.evtedor.studytube.media.START"
        const val ACTION_UPDATE = "com.evtedor.studytube.media.UPDATE"
        const val ACTION_PLAY = "com.evtedor.studytube.media.PLAY"
        const val ACTION_PAUSE = "com.evtedor.studytube.media.PAUSE"
        const val ACTION_STOP = "com.evtedor.studytube.media.STOP"
        const val ACTION_SEEK_BACK = "com.evtedor.studytube.media.SEEK_BACK"
        const val ACTION_SEEK_FORWARD = "com.evtedor.studytube.media.SEEK_FORWARD"

        /**
         * Extra keys read by applyExtras; any extra left out keeps its previous value.
         */
        const val EXTRA_TITLE = "title"
        const val EXTRA_ARTIST = "artist"
        const val EXTRA_THUMBNAIL = "thumbnailUrl"
        const val EXTRA_DURATION_MS = "durationMs"
        const val EXTRA_POSITION_MS = "positionMs"
        const val EXTRA_IS_PLAYING = "isPlaying"

        /**
         * Step for both the local position change and the signed delta passed to actionHandler.
         */
        const val SEEK_STEP_MS = 10_000L

        /**
         * Read by the posted artwork updates as well as the service itself.
         */
        @Volatile var isRunning = false

        /**
         * Receives "play", "pause", "seekBy" or "stop", plus a millisecond delta for seekBy and
         * null otherwise; while it is null, events are dropped.
         */
        @Volatile var actionHandler: ((String, Long?) -> Unit)? = null

        /** Artwork download for [service], run on its artwork thread (DispatchTask 2). */
        @JvmStatic
        fun loadArtwork(service: MediaPlaybackService, url: String) = service.loadArtwork(url)
    }

    override fun onCreate() {
        super.onCreate()
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The channel has to exist before promoteOrStop builds the first notification on Android 8
        // and later.
        ensureChannel()
        val session = MediaSessionCompat(this, "StudyTube")
        session.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS,
        )
        // Handler() binds to the thread running onCreate, the main thread, so session callbacks
        // arrive there.
        session.setCallback(MediaSessionCallback(this), Handler())
        session.isActive = true
        mediaSession = session
        // Promotes right away, before any extras arrive, so the first notification shows the
        // default title; if promotion fails the service stops itself.
        promoteOrStop()
    }

    override fun onDestroy() {
        // Cleared first so that an artwork update posted after this skips notify and syncSession.
        isRunning = false
        abandonPlaybackFocus()
        mediaSession?.let { it.isActive = false }
        mediaSession?.release()
        mediaSession = null
        thumbExecutor.shutdownNow()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        val action = intent?.action
        // A restarted sticky service gets a null intent, and fresh fields then hold their
        // defaults.
        if (intent == null || action == null) {
            if (!promoteOrStop()) return Service.START_NOT_STICKY
            isRunning = true
            syncSession()
            return Service.START_STICKY
        }

        when (action) {
            ACTION_START, ACTION_UPDATE -> {
                // Extras go in before promotion and artwork loading, so both see the new title and
                // thumbnail URL.
                applyExtras(intent)
                // Set before promoteOrStop, which resets it to false when promotion fails.
                isRunning = true
                maybeLoadArtwork()
                if (!promoteOrStop()) return Service.START_NOT_STICKY
                syncSession()
            }
            ACTION_PLAY -> {
                isPlaying = true
                requestPlaybackFocus()
                emit(ACTION_PLAY)
                if (isRunning) {
                    syncSession()
                    val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    nm.notify(NOTIFICATION_ID, buildNotification())
                }
            }
            ACTION_PAUSE -> {
                isPlaying = false
                abandonPlaybackFocus()
                emit(ACTION_PAUSE)
                if (isRunning) {
                    syncSession()
                    val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    nm.notify(NOTIFICATION_ID, buildNotification())
                }
            }
            ACTION_SEEK_BACK -> {
                // Clamped at zero: a position of 4_000 becomes 0, not -6_000.
                positionMs = (positionMs - SEEK_STEP_MS).coerceAtLeast(0L)
                emit(ACTION_SEEK_BACK)
                if (isRunning) {
                    syncSession()
                    val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    nm.notify(NOTIFICATION_ID, buildNotification())
                }
            }
            ACTION_SEEK_FORWARD -> {
                positionMs =
                    if (durationMs > 0) {
                        (positionMs + SEEK_STEP_MS).coerceAtMost(durationMs)
                    } else {
                        positionMs + SEEK_STEP_MS
                    }
                emit(ACTION_SEEK_FORWARD)
                if (isRunning) {
                    syncSession()
                    val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    nm.notify(NOTIFICATION_ID, buildNotification())
                }
            }
            ACTION_STOP -> {
                // emit calls stopSelfSafe after the handler runs, and NOT_STICKY keeps the system
                // from restarting the stopped service.
                emit(ACTION_STOP)
                return Service.START_NOT_STICKY
            }
            else -> {
                if (!promoteOrStop()) return Service.START_NOT_STICKY
                isRunning = true
                syncSession()
            }
        }
        return Service.START_STICKY
    }

    private fun applyExtras(intent: Intent) {
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
        intent.getStringExtra(EXTRA_ARTIST)?.let { artist = it }
        intent.getStringExtra(EXTRA_THUMBNAIL)?.let { thumbnailUrl = it }
        // Primitive extras are checked with hasExtra, so an UPDATE that leaves a field out keeps
        // its current value.
        if (intent.hasExtra(EXTRA_DURATION_MS)) {
            durationMs = intent.getLongExtra(EXTRA_DURATION_MS, durationMs)
        }
        if (intent.hasExtra(EXTRA_POSITION_MS)) {
            positionMs = intent.getLongExtra(EXTRA_POSITION_MS, positionMs)
        }
        if (intent.hasExtra(EXTRA_IS_PLAYING)) {
            isPlaying = intent.getBooleanExtra(EXTRA_IS_PLAYING, isPlaying)
        }
    }

    private fun promoteOrStop(): Boolean {
        val notif = buildNotification()
        val promoted =
            ForegroundCompat.promote(
                this,
                NOTIFICATION_ID,
                notif,
                1,
            )
        // On failure the service marks itself not running and stops; callers then return
        // START_NOT_STICKY.
        if (!promoted) {
            isRunning = false
            stopSelf()
        }
        return promoted
    }

    fun emit(action: String) {
        val event =
            when (action) {
                ACTION_PLAY -> "play"
                ACTION_PAUSE -> "pause"
                ACTION_SEEK_BACK -> "seekBy"
                ACTION_SEEK_FORWARD -> "seekBy"
                ACTION_STOP -> "stop"
                else -> return
            }
        // Both seek actions share the event name "seekBy" and differ only in sign: SEEK_BACK sends
        // -10_000, SEEK_FORWARD sends 10_000.
        val seekDelta =
            when (action) {
                ACTION_SEEK_BACK -> -SEEK_STEP_MS
                ACTION_SEEK_FORWARD -> SEEK_STEP_MS
                else -> null
            }
        actionHandler?.invoke(event, seekDelta)
        // The handler is told before the service stops itself.
        if (action == ACTION_STOP) {
            stopSelfSafe()
        }
    }

    private fun stopSelfSafe() {
        isRunning = false
        abandonPlaybackFocus()
        // Any exception from stopForeground is swallowed, so stopSelf still runs.
        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (_: Exception) {
        }
        stopSelf()
    }

    fun syncSession() {
        val session = mediaSession ?: return
        // The speed of 1 or 0 and the elapsedRealtime stamp let controllers extrapolate the
        // position while playing and hold it still while paused.
        val state = if (isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        val playbackState =
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_REWIND or
                        PlaybackStateCompat.ACTION_FAST_FORWARD or
                        PlaybackStateCompat.ACTION_SEEK_TO or
                        PlaybackStateCompat.ACTION_STOP,
                )
                .setState(
                    state,
                    positionMs,
                    if (isPlaying) 1f else 0f,
                    SystemClock.elapsedRealtime(),
                )
                .build()
        session.setPlaybackState(playbackState)

        val metadata =
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artist)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs)
                .apply {
                    // Artwork goes under three keys only once a bitmap has loaded; before that the
                    // metadata has text and duration only.
                    artwork?.let {
                        putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, it)
                        putBitmap(MediaMetadataCompat.METADATA_KEY_ART, it)
                        putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, it)
                    }
                }
                .build()
        session.setMetadata(metadata)
    }

    fun buildNotification(): Notification {
        val openApp =
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                },
                pendingFlags(),
            )

        // The middle button swaps between Pause and Play with the state, each with its own request
        // code.
        val playPause =
            if (isPlaying) {
                NotificationCompat.Action(
                    android.R.drawable.ic_media_pause,
                    "Pause",
                    actionPi(ACTION_PAUSE, 1),
                )
            } else {
                NotificationCompat.Action(
                    android.R.drawable.ic_media_play,
                    "Play",
                    actionPi(ACTION_PLAY, 2),
                )
            }

        val mediaStyle =
            with(MediaStyle()) {
                mediaSession?.let {
                    setMediaSession(it.sessionToken)
                }
                // Indices follow the addAction order below: -10s, play/pause, +10s. Stop, index 3,
                // shows only in the expanded view, so reordering the actions means changing these
                // indices.
                setShowActionsInCompactView(0, 1, 2)
            }

        val builder =
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(artist.ifBlank { "StudyTube" })
                .setSubText(formatProgress(positionMs, durationMs))
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentIntent(openApp)
                .setDeleteIntent(actionPi(ACTION_STOP, 9))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setOngoing(isPlaying)
                .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .setStyle(mediaStyle)
                .addAction(
                    android.R.drawable.ic_media_rew,
                    "-10s",
                    actionPi(ACTION_SEEK_BACK, 3),
                )
                .addAction(playPause)
                .addAction(
                    android.R.drawable.ic_media_ff,
                    "+10s",
                    actionPi(ACTION_SEEK_FORWARD, 4),
                )
                .addAction(
                    android.R.drawable.ic_menu_close_clear_cancel,
                    "Stop",
                    actionPi(ACTION_STOP, 5),
                )

        // Left without a large icon until artwork has loaded.
        artwork?.let { builder.setLargeIcon(it) }
        return builder.build()
    }

    /**
     * Each action has its own request code (1 to 5, 9), and the intent targets this service, so a
     * tap comes back through onStartCommand.
     */
    private fun actionPi(action: String, requestCode: Int): PendingIntent {
        val intent =
            Intent(this, MediaPlaybackService::class.java).apply {
                this.action = action
            }
        return PendingIntent.getService(this, requestCode, intent, pendingFlags())
    }

    private fun pendingFlags(): Int =
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

    /**
     * Example: 65_000 and 3_725_000 give "1:05 / 1:02:05"; a duration of 0 or less gives "1:05".
     */
    private fun formatProgress(posMs: Long, durMs: Long): String {
        val left = formatTime(posMs)
        if (durMs <= 0L) return left
        return "$left / ${formatTime(durMs)}"
    }

    private fun formatTime(ms: Long): String {
        // Negative input becomes 0 and formats as "0:00"; the hour field appears only from
        // 3_600_000 ms up.
        val total = (ms / 1000).coerceAtLeast(0)
        val h = total / 3600
        val m = (total % 3600) / 60
        val s = total % 60
        return if (h > 0) {
            String.format("%d:%02d:%02d", h, m, s)
        } else {
            String.format("%d:%02d", m, s)
        }
    }

    private fun ensureChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Returns if the channel exists, so calling this on every create is harmless.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        val channel =
            NotificationChannel(
                CHANNEL_ID,
                "Media playback",
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = "Lock screen and notification playback controls"
                setShowBadge(false)
            }
        nm.createNotificationChannel(channel)
    }

    private fun maybeLoadArtwork() {
        val url = thumbnailUrl.trim()
        // Skips a blank URL and one already loaded; a URL still downloading can be queued again.
        if (url.isEmpty() || url == loadedThumbUrl) return
        thumbExecutor.execute { loadArtwork(url) }
    }

    private fun loadArtwork(url: String) {
        // On failure nothing is posted and the previous artwork stays.
        val bmp = downloadBitmap(url) ?: return
        // State and session are touched on the main thread only, where onDestroy releases them.
        Handler(Looper.getMainLooper()).post {
            artwork = bmp
            loadedThumbUrl = url
            // Even when not running, the artwork is kept for the next START or UPDATE to show.
            if (isRunning) {
                val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                nm.notify(NOTIFICATION_ID, buildNotification())
                syncSession()
            }
        }
    }

    private fun downloadBitmap(urlStr: String): android.graphics.Bitmap? {
        return try {
            // A URL that isn't HTTP fails this cast; the exception is caught below and the method
            // returns null.
            val conn = URL(urlStr).openConnection() as HttpURLConnection
            conn.connectTimeout = 6_000
            conn.readTimeout = 6_000
            conn.instanceFollowRedirects = true
            val bytes =
                conn.inputStream.use { stream ->
                    val buf = java.io.ByteArrayOutputStream(stream.available().coerceAtLeast(8192))
                    val chunk = ByteArray(8192)
                    while (true) {
                        val read = stream.read(chunk)
                        if (read < 0) break
                        buf.write(chunk, 0, read)
                    }
                    buf.toByteArray()
                }
            if (bytes.isEmpty()) return null
            val opts =
                BitmapFactory.Options().apply {
                    // First pass reads only the dimensions, so no full bitmap is allocated just to
                    // learn its size.
                    inJustDecodeBounds = true
                }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
            val max = 256
            var sample = 1
            // Non-positive dimensions mean the bytes are not a decodable image.
            if (opts.outWidth <= 0 || opts.outHeight <= 0) return null
            // Doubles the sample until both sides fit 256: 1280x720 goes 2, 4, then 8, giving
            // about 160x90.
            while (opts.outWidth / sample > max || opts.outHeight / sample > max) {
                sample *= 2
            }
            BitmapFactory.decodeByteArray(
                bytes,
                0,
                bytes.size,
                BitmapFactory.Options().apply {
                    inSampleSize = sample
                    // RGB_565 uses two bytes per pixel and drops alpha.
                    inPreferredConfig = android.graphics.Bitmap.Config.RGB_565
                },
            )
        } catch (_: Exception) {
            null
        }
    }
}
