// Compile-only stand-in for a Flutter plug-in's main-thread MethodChannel.Result wrapper.
package app.channel

import io.flutter.plugin.common.MethodChannel

class MethodResultWrapper {
    lateinit var result: MethodChannel.Result
}
