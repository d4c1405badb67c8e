/*
 * Bundles many small, unrelated jobs into one Runnable so they can be posted to handlers or
 * threads. run() switches on taskId and casts target and payload to the types that job expects, so
 * whoever builds a task must pair the id with matching argument types or run() throws
 * ClassCastException. The jobs cover Flutter channel replies and events, print-job results,
 * Firebase and Razorpay callbacks, lock releases, audio setup and network-type detection. Id 27
 * and the else branch start worker threads, and id 27 hands off to id 28 of this same class.
 */
package app.focus

import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import android.print.PrintJobInfo
import android.telephony.TelephonyManager
import androidx.fragment.app.FragmentActivity
import app.dispatch.Transform
import app.focus2.FocusAppUtils
import bridge.ErrorReporter
import bridge.ReplyHolder
import com.antonkarpenko.ffmpegkit.FFmpegKitFlutterMethodResultHandler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.ActivityScope
import com.google.firebase.firestore.core.FirestoreClient
import com.razorpay.razorpay_flutter.RazorpayDelegate
import com.evtedor.studytube.MainActivity
import com.evtedor.studytube.MediaPlaybackService
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import media.AudioInitCallback
import media.ConnectivityMonitor
import media.LockHolder
import media.LockManager
import media.NotifyTask
import media.TelephonyCallback
import media.WifiLockTask
import mediautil.HandlerWrapper
import navigation.BackDispatcher
import navigation.BackInvoker
import org.json.JSONObject
import printing.PrintJobHolder
import receivers.ConnectivityReceiver
import results.ResultHolder
import runners.LockedRunner
import values.ValueHolder
import java.util.concurrent.atomic.AtomicBoolean

/** Runs one of several small tasks, selected by [taskId], on [target] with [payload]. */
class DispatchTask(val taskId: Int, val target: Any?, val payload: Any?) : Runnable {
    /**
     * Takes the result first but stores it as payload, with taskId fixed to 6.
     */
    constructor(result: MethodChannel.Result, target: Any?) : this(6, target, result)

    override fun run() {
        when (taskId) {
            0 -> MainActivity.listInstalledAppsAsync(target as MainActivity, payload as MethodChannel.Result)
            // Any exception from invokeMethod is swallowed, so a failed media event never
            // propagates to the posting thread.
            1 -> {
                val channel = target as MethodChannel
                val args = payload as HashMap<String, Any?>
                try {
                    channel.invokeMethod("onMediaAction", args)
                } catch (_: Exception) {}
            }
            2 -> MediaPlaybackService.loadArtwork(target as MediaPlaybackService, payload as String)
            3 -> (target as ResultHolder).result.success(payload as java.util.ArrayList<*>)
            // Checks a print job once. A missing job counts as failed. Completed, canceled and
            // failed each finish the callback and clear active[0]; success is true only for
            // completed, and an error text is given only for failed. Any other state does nothing
            // and leaves active[0] as it was.
            4 -> {
                val holder = target as PrintJobHolder
                val active = payload as BooleanArray
                val callback = holder.callback
                val printJob = holder.printJob
                val state = if (printJob == null) PrintJobInfo.STATE_FAILED else printJob.info.state
                when (state) {
                    PrintJobInfo.STATE_COMPLETED -> {
                        callback.finish(holder, true, null)
                        active[0] = false
                    }
                    PrintJobInfo.STATE_CANCELED -> {
                        callback.finish(holder, false, null)
                        active[0] = false
                    }
                    PrintJobInfo.STATE_FAILED -> {
                        callback.finish(holder, false, "Unable to print")
                        active[0] = false
                    }
                }
            }
            // Success is reported only when a print job exists and has already completed, and the
            // exception's message becomes the error text.
            5 -> {
                val holder = target as PrintJobHolder
                val e = payload as Exception
                val callback = holder.callback
                callback.finish(holder, holder.printJob != null && holder.printJob!!.isCompleted, e.message)
            }
            6 -> FFmpegKitFlutterMethodResultHandler.success(payload as MethodChannel.Result, target)
            7 -> ActivityScope.a(target as FragmentActivity, payload as Runnable)
            8 -> ActivityScope.b(target as Activity, payload as Runnable)
            9 -> FirestoreClient.o(target as FirestoreClient, payload as TaskCompletionSource<*>)
            10 -> FirestoreClient.v(target as FirestoreClient, payload as User)
            11 -> FirestoreClient.s(payload as List<*>, target as FirestoreClient)
            12 -> RazorpayDelegate.a(target as RazorpayDelegate, payload as String)
            13 -> (target as BackDispatcher).addObserverForBackInvoker(payload as BackInvoker)
            // The payload is sent as the reply exactly as given, including null.
            14 -> (target as ReplyHolder).result.success(payload)
            // Nothing is sent when the reporter has no channel, and the JSON is sent as a string
            // rather than as a map.
            15 -> {
                val errorReporter = target as ErrorReporter
                val errorJson = payload as JSONObject
                errorReporter.channel?.invokeMethod("notifyError", errorJson.toString())
            }
            16 -> FlutterFirebaseCorePlugin.m(target as String, payload as TaskCompletionSource<*>)
            17 -> FlutterFirebasePluginRegistry.b(target as FirebaseApp, payload as TaskCompletionSource<*>)
            18 -> FlutterFirebaseFirestorePlugin.D(target as FlutterFirebaseFirestorePlugin, payload as TaskCompletionSource<*>)
            19 -> FlutterFirebaseFirestorePlugin.E(target as Boolean?, payload as GeneratedAndroidFirebaseFirestore.VoidResult)
            20 -> JavaScriptChannel.postMessage(target as JavaScriptChannel, payload as String)
            // The finally block releases the runner even if the task throws, and the exception
            // still propagates.
            21 -> {
                val lockedRunner = target as LockedRunner
                val task = payload as Runnable
                try {
                    task.run()
                } finally {
                    lockedRunner.release()
                }
            }
            // The AudioManager is stored in the shared field before onReady runs, so the callback
            // can read it. The field is null if the service is unavailable.
            22 -> {
                FocusAppUtils.audioManager = (target as Context).getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                (payload as AudioInitCallback).onReady()
            }
            // Passing false tells the job scheduler that the job does not need rescheduling.
            23 -> {
                (target as JobInfoSchedulerService).jobFinished(payload as JobParameters, false)
            }
            // Applies the transform and stores the result at once. The NotifyTask is posted only
            // while the handler's looper thread is alive, so with a dead looper the new value is
            // kept but no notification is sent.
            24 -> {
                val holder = target as ValueHolder
                val transform = payload as Transform
                val newValue = transform.apply(holder.value)
                holder.value = newValue
                val notifyTask = NotifyTask(holder, newValue, 1)
                val handlerWrapper = holder.handler as HandlerWrapper
                if (handlerWrapper.handler.looper.thread.isAlive) {
                    handlerWrapper.post(notifyTask)
                }
            }
            // Registers a new ConnectivityReceiver (mode 2) for the CONNECTIVITY_CHANGE broadcast.
            // Each run registers another receiver.
            25 -> {
                val monitor = target as ConnectivityMonitor
                val context = payload as Context
                val intentFilter = IntentFilter()
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                context.registerReceiver(ConnectivityReceiver(monitor, 2), intentFilter)
            }
            26 -> {
                val receiver = target as ConnectivityReceiver
                val context = payload as Context
                val monitor = receiver.monitor as ConnectivityMonitor

                // Maps the active network to a code: 0 for no manager, a SecurityException, or NR
                // below Q; 1 for not connected; 2 for Wi-Fi or IWLAN; 3 for GPRS/EDGE; 4 for the
                // listed 3G families; 5 for LTE or WiMAX; 6 for other mobile subtypes; 7 for
                // Ethernet; 8 for any other type; 9 for NR on Q or later. For example, a connected
                // mobile network with subtype HSPA gives 4.
                fun getNetworkType(ctx: Context): Int {
                    val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return 0
                    val networkInfo = try { connectivityManager.activeNetworkInfo } catch (e: SecurityException) { return 0 }
                    if (networkInfo == null || !networkInfo.isConnected) return 1
                    return when (networkInfo.type) {
                        ConnectivityManager.TYPE_WIFI -> 2
                        ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI -> (when (networkInfo.subtype) {
                            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE -> 3
                            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 4
                            TelephonyManager.NETWORK_TYPE_LTE -> 5
                            TelephonyManager.NETWORK_TYPE_IWLAN -> 2
                            TelephonyManager.NETWORK_TYPE_NR -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 9 else 0
                            else -> 6
                        })
                        ConnectivityManager.TYPE_WIMAX -> 5
                        ConnectivityManager.TYPE_ETHERNET -> 7
                        else -> 8
                    }
                }

                var networkType = getNetworkType(context)
                
                // On Android 12 and later, an LTE result is not reported here. A TelephonyCallback
                // is registered and then removed straight away, and only a RuntimeException from
                // that path falls back to reporting 5. Every other code, and LTE on older
                // releases, is reported as computed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && networkType == 5) {
                    try {
                        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val callback = TelephonyCallback(monitor)
                        telephonyManager.registerTelephonyCallback(monitor.executor, callback)
                        telephonyManager.unregisterTelephonyCallback(callback)
                    } catch (e: RuntimeException) {
                        monitor.reportType(5)
                    }
                } else {
                    monitor.reportType(networkType)
                }
            }
            // The wake-lock release is handed to a new named thread, and only if held is set when
            // checked here.
            27 -> {
                val lockHolder = target as LockHolder
                val held = payload as AtomicBoolean
                val lockManager = lockHolder.lockManager as LockManager
                if (held.get()) {
                    val t = Thread(DispatchTask(28, lockManager, held), "ExoPlayer:WakeLockManager")
                    t.start()
                }
            }
            28 -> {
                val lockManager = target as LockManager
                val held = payload as AtomicBoolean
                // held is checked again under the lock manager's monitor, so a change since the first check
                // is respected.
                synchronized(lockManager) {
                    if (held.get()) {
                        val wakeLock = lockManager.lock as PowerManager.WakeLock?
                        wakeLock?.release()
                    }
                }
            }
            else -> {
                // Follows the same pattern as id 27 but for the Wi-Fi lock, starting a
                // WifiLockTask instead of id 28.
                val lockHolder = target as LockHolder
                val held = payload as AtomicBoolean
                val lockManager = lockHolder.lockManager as LockManager
                if (held.get()) {
                    val t = Thread(WifiLockTask(0, lockManager, held), "ExoPlayer:WifiLockManager")
                    t.start()
                }
            }
        }
    }
}
