// Compile-only stand-in for kotlinx-coroutines-android's HandlerContext (main-thread dispatcher
// built in MainThreadHandler's init; the result is discarded).
package app.mainthread

import android.os.Handler

class HandlerContext(handler: Handler, invokeImmediately: Boolean)
