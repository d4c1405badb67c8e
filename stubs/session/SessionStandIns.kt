// Compile-only stand-ins for a media-session client and its host.
package session

class SessionClient {
    fun isConnected(): Boolean = false
    fun disconnect() {}
}

class SessionHost {
    @JvmField var client: SessionClient = SessionClient()
}
