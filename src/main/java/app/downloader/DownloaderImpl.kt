/*
 * Exposes a single process-wide downloader. Its cookie map is concurrent, so several threads can
 * read and set cookies at once.
 */
package app.downloader

import java.util.concurrent.ConcurrentHashMap

/**
 * The one downloader handed to the extractor; it keeps the cookies sent with its requests (the
 * reCAPTCHA cookie under "recaptcha_cookies").
 */
class DownloaderImpl private constructor() {
    @JvmField val cookies = ConcurrentHashMap<String, String>()

    companion object {
        private val shared = DownloaderImpl()

        @JvmStatic
        fun getInstance(): DownloaderImpl = shared
    }
}
