// Compile-only stand-ins for androidx.credentials play-services result handlers (lambdas)
// passed to CredentialProviderPlayServicesImpl. No entry point builds them.
package app.credentials

class ClearResultHandler
class CreateResultHandler
class SignInResultHandler
