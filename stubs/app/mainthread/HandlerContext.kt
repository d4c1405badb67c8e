// Compile-only stand-in for kotlinx-coroutines-android's HandlerContext (main-thread dispatcher
// built in MainThreadHandler's init and kept as its handlerContext).
package app.mainthread

import android.os.Handler

class HandlerContext(handler: Handler, invokeImmediately: Boolean)
