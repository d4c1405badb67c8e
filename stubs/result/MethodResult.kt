// Compile-only stand-in for sqflite's OperationResult interface (obfuscated name).
package result

interface MethodResult {
    fun error(value: Any?, message: String?)
    fun success(value: Any?)
}
