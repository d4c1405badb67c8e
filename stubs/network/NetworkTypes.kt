// Compile-only stand-in for connectivity_plus' network-type mapper.
package network

import android.net.NetworkCapabilities

object NetworkTypes {
    @JvmStatic fun describe(capabilities: NetworkCapabilities?): Any? = null
}
