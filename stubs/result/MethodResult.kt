// Compile-only stand-in for sqflite's OperationResult interface.
package result

interface MethodResult {
    fun error(value: Any?, message: String?)
    fun success(value: Any?)
}
