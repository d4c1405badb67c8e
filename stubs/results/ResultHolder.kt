// Compile-only stand-in for a Flutter plug-in's pending MethodChannel result holder.
package results

import io.flutter.plugin.common.MethodChannel

class ResultHolder {
    lateinit var result: MethodChannel.Result
}
