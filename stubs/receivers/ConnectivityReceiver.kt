// Compile-only stand-in for media3's NetworkTypeObserver receiver.
package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ConnectivityReceiver(@JvmField val monitor: Any?, kind: Int) : BroadcastReceiver() {
    /**
     * This stub ignores the broadcast, while media3's receiver re-reads the network type.
     */
    override fun onReceive(context: Context?, intent: Intent?) {}
}
