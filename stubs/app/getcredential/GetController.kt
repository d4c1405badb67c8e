// Compile-only stand-in for androidx.credentials' play-services controller: its callback only.
package app.getcredential

import app.signin.CredentialCallback

class GetController {
    fun callback(): CredentialCallback<Any?, Any?> = throw UnsupportedOperationException()
}
