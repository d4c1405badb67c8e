// Compile-only stand-ins for media3 helpers (wake/Wi-Fi lock managers and tasks,
// network-type monitor and its telephony callback) named by app.focus.DispatchTask. Only
// AudioInitCallback is on a live path: media.ConditionVariable implements it.
package media

import java.util.concurrent.Executor

interface AudioInitCallback {
    fun onReady()
}

class LockHolder {
    @JvmField var lockManager: Any? = null
}

/** A wake or Wi-Fi lock manager: the platform lock it holds. */
class LockManager {
    @JvmField var lock: Any? = null
}

class NotifyTask(holder: Any?, value: Any?, kind: Int) : Runnable {
    override fun run() {}
}

class WifiLockTask(kind: Int, lockManager: Any?, held: Any?) : Runnable {
    override fun run() {}
}

class ConnectivityMonitor {
    @JvmField var executor: Executor = Executor { it.run() }
    fun reportType(type: Int) {}
}

class TelephonyCallback(monitor: ConnectivityMonitor?) : android.telephony.TelephonyCallback()

/** Compile-only stand-in for media3's ParsableByteArray as read by CompatUtils.readPcrFromPacket. */
class TsPacketBuffer {
    fun setPosition(position: Int) {}
    fun bytesLeft(): Int = 0
    fun readInt(): Int = 0
    fun readUnsignedByte(): Int = 0
    fun readBytes(offset: Int, length: Int, target: ByteArray) {}
}
