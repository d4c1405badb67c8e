// Compile-only stand-in for androidx.credentials' UI-launch exception.
package credentials

class CredentialUiException(message: String?) : Exception(message)
