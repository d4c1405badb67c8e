// Compile-only stand-in for androidx.credentials' play-services GetCredentialController (its callback only).
package credentialget

import app.signin.CredentialCallback

class GetCredentialController {
    fun callback(): CredentialCallback<Any?, Any?> = throw UnsupportedOperationException()
}
