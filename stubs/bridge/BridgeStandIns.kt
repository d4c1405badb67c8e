// Compile-only stand-ins for Flutter plug-in holders (an error reporter channel, a pending
// MethodChannel result), used by app.focus.DispatchTask kinds 14-15.
package bridge

import io.flutter.plugin.common.MethodChannel

class ErrorReporter {
    @JvmField var channel: MethodChannel? = null
}

class ReplyHolder {
    lateinit var result: MethodChannel.Result
}
