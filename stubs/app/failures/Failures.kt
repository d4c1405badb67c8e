// Compile-only stand-ins for androidx.credentials' create/get exceptions.
package app.failures

class CreateError : Exception()
class SignInError : Exception()
