// Compile-only stand-in for a Flutter plug-in's pending MethodChannel result holder (obfuscated name).
package results

import io.flutter.plugin.common.MethodChannel

class ResultHolder {
    lateinit var result: MethodChannel.Result
}
