package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Holds the main-looper handler setup; [handlerContext] stays null when creation throws, because
 * runCatching turns any failure into null.
 */
object MainThreadHandler {
    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val handlerContext: HandlerContext?

    init {
        handlerContext = runCatching {
            HandlerContext(createAsyncHandler(Looper.getMainLooper()), false)
        }.getOrNull()
    }

    fun createAsyncHandler(looper: Looper): Handler {
        val version = Build.VERSION.SDK_INT
        // Handler.createAsync is public from API 28, so only older levels need the hidden
        // constructor.
        if (version >= Build.VERSION_CODES.P) {
            val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return method.invoke(null, looper) as Handler
        }

        // Older platforms: use the hidden async constructor if it exists, else a plain handler
        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            return Handler(looper)
        }
        // The final true makes the handler async, so its messages are not held back by sync
        // barriers.
        return constructor.newInstance(looper, null, true)
    }
}
