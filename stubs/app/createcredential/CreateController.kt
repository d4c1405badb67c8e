// Compile-only stand-in for androidx.credentials' play-services controller: its callback only.
package app.createcredential

import app.signin.CredentialCallback

class CreateController {
    fun callback(): CredentialCallback<Any?, Any?> = throw UnsupportedOperationException()
}
