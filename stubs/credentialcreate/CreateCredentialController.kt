// Compile-only stand-in for androidx.credentials' play-services CreateCredentialController (its callback only).
package credentialcreate

import app.signin.CredentialCallback

class CreateCredentialController {
    fun callback(): CredentialCallback<Any?, Any?> = throw UnsupportedOperationException()
}
