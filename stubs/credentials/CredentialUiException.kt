// Compile-only stand-in for androidx.credentials' UI-launch exception (obfuscated name).
package credentials

class CredentialUiException(message: String?) : Exception(message)
