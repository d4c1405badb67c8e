// Compile-only stand-ins for androidx.credentials' CredentialManagerCallback and its response type.
package app.signin

interface CredentialCallback<R, E> {
    fun onResult(result: R)
    fun onError(error: E)
}

class SignInResponse
