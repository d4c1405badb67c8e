/*
 * Keeps recurring focus-schedule alarms and interrupted focus sessions going across schedule edits
 * and restarts. It also holds general helpers for checked and saturating long arithmetic, ASCII
 * case handling, HTTP header validation, runtime permissions, credential parsing and coroutine
 * setup. Schedules are stored as a JSON array in the "focus_schedule_alarms" preferences.
 * saveSchedules cancels the alarms of the old array, stores the new one and calls
 * rescheduleFocusAlarms, which passes each entry to scheduleFocusAlarm. That method builds its
 * PendingIntents through buildScheduleBroadcast and createActivityPendingIntent. After a restart,
 * restoreActiveFocus reads the saved session, restarts FocusBlockService and calls resumeAfterBoot
 * to bring the app forward, while the cached AudioManager and its context are shared state read
 * and written under getAudioManager's lock.
 */
package app.focus2

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.credentials.Credential
import androidx.credentials.CustomCredential
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import androidx.credentials.exceptions.publickeycredential.GetPublicKeyCredentialDomException
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evtedor.studytube.FocusBlockService
import com.evtedor.studytube.FocusScheduleReceiver
import com.evtedor.studytube.ForegroundCompat
import com.evtedor.studytube.MainActivity
import com.evtedor.studytube.UninstallGuardService
import corecompat.ContextCompatReceivers
import corecompat.Preconditions
import corecompat.FontRequest
import corecompat.RequestPermissionsRequestCodeValidator
import coroutines.BufferedChannel
import coroutines.ConflatedBufferedChannel
import coroutines.ScopeCoroutine
import credentials.CustomGetCredentialException
import credentials.DomExceptionUtils
import credentials.FrameworkClassParsingException
import credentials.IndexedDomError
import credentials.TypedCredential
import emoji.EmojiConfigHelper
import emoji.EmojiConfigHelperApi28
import emoji.FontRequestEmojiConfig
import emoji.FontRequestMetadataLoader
import guava.MathPreconditions
import java.io.Closeable
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.math.RoundingMode
import java.net.Socket
import java.util.Collections
import java.util.Spliterator
import java.util.Spliterators
import java.util.stream.Stream
import java.util.stream.StreamSupport
import kotlinstd.Exceptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import okiosupport.SocketAsyncTimeout
import org.json.JSONObject
import org.jsoup.nodes.Node
import org.jsoup.nodes.NodeIterator

/**
 * Shared static helpers: focus schedule alarms, session restore after boot,
 * preferences and assorted utilities.
 */
abstract class FocusAppUtils {

    companion object {

        /**
         * Cached AudioManager handed out by getAudioManager. It is cleared whenever that method is
         * called with a different application context, so the cached instance matches
         * audioContext.
         */
        @JvmField
        var audioManager: AudioManager? = null

        /** The application context [audioManager] was fetched for. */
        @JvmField
        var audioContext: Context? = null

        @JvmField
        var flag: Boolean? = null

        /**
         * Reads back the launch stored by savePendingFocus as a map with "id" and "durationSecs".
         * It returns null when no id was saved or when the stored seconds are zero or negative;
         * for example, pending_id "a1" with pending_secs 1500 gives {id=a1, durationSecs=1500}.
         */
        @JvmStatic
        fun getPendingAlarmInfo(context: Context): Map<String, Any>? {
            val prefs = context.getSharedPreferences("focus_schedule_alarms", Context.MODE_PRIVATE)
            val id = prefs.getString("pending_id", null) ?: return null
            val secs = prefs.getInt("pending_secs", 0)
            if (secs <= 0) return null
            return mapOf("id" to id, "durationSecs" to secs)
        }

        /**
         * Builds the broadcast that fires FocusScheduleReceiver for one schedule, with
         * id.hashCode() as the request code. PendingIntent matching ignores extras, so any call
         * with the same id yields the same PendingIntent, and FLAG_UPDATE_CURRENT overwrites its
         * extras with the latest values. saveSchedules relies on this to cancel old alarms using
         * dummy extras.
         */
        @JvmStatic
        fun buildScheduleBroadcast(secs: Int, startMinuteOfDay: Int, endMinuteOfDay: Int, context: Context, id: String, name: String): PendingIntent {
            val intent = Intent(context, FocusScheduleReceiver::class.java).apply {
                action = "com.evtedor.studytube.FOCUS_SCHEDULE_FIRE"
                putExtra("focus_schedule_id",     id)
                putExtra("focus_duration_secs",   secs)
                putExtra("focus_schedule_name",   name)
                putExtra("focus_start_minute",    startMinuteOfDay)
                putExtra("focus_end_minute",      endMinuteOfDay)
            }
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            return PendingIntent.getBroadcast(context, id.hashCode(), intent, flags)
        }

        /**
         * Builds a preferences DataStore delegate whose scope runs on Dispatchers.IO under a
         * SupervisorJob, so a failing child coroutine does not cancel its siblings.
         */
        @JvmStatic
        fun dataStoreDelegate(name: String, corruptionHandler: datastore.CorruptionHandler? = null, produceMigrations: Function1<Any?, Any?> = datastore.DefaultMigrations.NONE): datastore.PreferenceDataStoreDelegate {
            val supervisorJob = SupervisorJob()
            var context: kotlin.coroutines.CoroutineContext = kotlinx.coroutines.Dispatchers.IO
            val emptyContext: kotlin.coroutines.CoroutineContext = kotlin.coroutines.EmptyCoroutineContext
            // Adds the supervisor job to the IO context, keeping the interceptor last.
            if (supervisorJob !== emptyContext) {
                // Dispatchers.IO holds no Job, so removing the Job key returns IO itself rather
                // than the empty context. IO is also the interceptor, which leaves an empty
                // remainder, so the result is supervisorJob + IO. The Job.Key lookup below then
                // finds the supervisor job and adds nothing.
                val removed = context.minusKey(supervisorJob.key)
                if (removed === emptyContext) {
                    context = supervisorJob
                } else {
                    val interceptorKey = kotlin.coroutines.ContinuationInterceptor.Key
                    val interceptor = removed[interceptorKey]
                    context = if (interceptor == null) {
                        removed + supervisorJob
                    } else {
                        val left = removed.minusKey(interceptorKey)
                        if (left === emptyContext) {
                            supervisorJob + interceptor
                        } else {
                            left + supervisorJob + interceptor
                        }
                    }
                }
            }
            // If the combined context has no element under Job.Key, a Job() is added before the scope
            // is built.
            val scope = coroutines.ContextScope(if (context[Job.Key] == null) context + Job() else context)
            return datastore.PreferenceDataStoreDelegate(name, corruptionHandler, produceMigrations, scope)
        }

        /**
         * Returns the result of the chosen registration call; for registerReceiver, that is the
         * current sticky broadcast matching filter, or null. API 33 is tested before API 26
         * because the ranges overlap, so the newest helper wins.
         */
        @JvmStatic
        fun registerReceiverCompat(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, permission: String?): Intent? {
            // From API 26 the call delegates to ContextCompatReceivers. Older releases use the
            // four-argument form with a null handler, which delivers on the main thread.
            val api = Build.VERSION.SDK_INT
            if (api >= Build.VERSION_CODES.TIRAMISU) {
                return ContextCompatReceivers.registerReceiverApi33(context, receiver, filter, permission)
            }
            if (api >= Build.VERSION_CODES.O) {
                return ContextCompatReceivers.registerReceiverApi26(context, receiver, filter, permission)
            }
            return context.registerReceiver(receiver, filter, permission, null)
        }

        /**
         * Requests runtime permissions after validating them, and any null or empty entry throws
         * IllegalArgumentException naming the whole array. POST_NOTIFICATIONS is only a runtime
         * permission from API 33, so below that its entries are dropped: on API 31, ["CAMERA",
         * "POST_NOTIFICATIONS"] becomes ["CAMERA"].
         */
        @JvmStatic
        fun requestPermissionsCompat(activity: Activity, permissions: Array<String?>, requestCode: Int) {
            val indicesToRemove = HashSet<Int>()
            for (i in permissions.indices) {
                if (TextUtils.isEmpty(permissions[i])) {
                    throw IllegalArgumentException(
                        "Permission request for permissions " + permissions.contentToString() +
                            " must not contain null or empty values")
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(permissions[i], "android.permission.POST_NOTIFICATIONS")) {
                    indicesToRemove.add(i)
                }
            }
            val removeCount = indicesToRemove.size
            val filteredPermissions = if (removeCount > 0) arrayOfNulls<String>(permissions.size - removeCount) else permissions
            if (removeCount > 0) {
                // When every entry was POST_NOTIFICATIONS, the method returns without calling
                // requestPermissions, so the activity gets no result callback for this request
                // code.
                if (removeCount == permissions.size) {
                    return
                }
                // Copies the kept entries in their original order; j ends equal to the length of
                // the filtered array.
                var j = 0
                for (i in permissions.indices) {
                    if (!indicesToRemove.contains(i)) {
                        filteredPermissions[j] = permissions[i]
                        j++
                    }
                }
            }
            // An activity that implements the validator checks requestCode before the request is
            // sent; what counts as valid is up to that activity.
            if (activity is RequestPermissionsRequestCodeValidator) {
                activity.validateRequestPermissionsRequestCode(requestCode)
            }
            activity.requestPermissions(filteredPermissions, requestCode)
        }

        /**
         * Re-registers an alarm for every stored schedule. A single try wraps the whole loop, so a
         * malformed entry stops it silently: entries before it stay scheduled and later ones are
         * skipped. Missing storage parses as "[]" and schedules nothing.
         */
        @JvmStatic
        fun rescheduleFocusAlarms(context: Context) {
            val alarmPrefs = context.getSharedPreferences("focus_schedule_alarms", Context.MODE_PRIVATE)
            val raw = alarmPrefs.getString("schedules_json", "[]") ?: "[]"
            try {
                val arr = org.json.JSONArray(raw)
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    val id      = obj.getString("id")
                    val name    = obj.optString("name", "Focus")
                    val startMin = obj.getInt("startMinuteOfDay")
                    val durMin  = obj.getInt("durationMinutes")
                    // Without an explicit end minute, the end wraps past midnight: a start of 1380
                    // (23:00) with 120 minutes gives (1380 + 120) % 1440 = 60, which is 01:00.
                    val endMin  = obj.optInt("endMinuteOfDay", (obj.getInt("startMinuteOfDay") + obj.getInt("durationMinutes")) % 1440)
                    scheduleFocusAlarm(startMin, durMin, endMin, context, id, name)
                }
            } catch (_: Exception) {}
        }

        /**
         * Multiplies two longs, clamping to Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping.
         * The leading zeros of each operand and of its complement, summed, measure how many
         * significant bits the operands carry together; above 65 the product cannot overflow.
         */
        @JvmStatic
        fun saturatingMultiply(a: Long, b: Long): Long {
            val leadingZeros = java.lang.Long.numberOfLeadingZeros(a) +
                java.lang.Long.numberOfLeadingZeros(a.inv()) +
                java.lang.Long.numberOfLeadingZeros(b) +
                java.lang.Long.numberOfLeadingZeros(b.inv())
            // Fast path for common case
            if (leadingZeros > Long.SIZE_BITS + 1) {
                return a * b
            }
            // When the signs match, the shifted sign bit is 0 and limit is Long.MAX_VALUE. When
            // they differ, the bit is 1 and MAX_VALUE + 1 wraps to MIN_VALUE, which is the
            // direction of a negative overflow.
            val limit = Long.MAX_VALUE + ((a xor b) ushr (Long.SIZE_BITS - 1))
            // Below 64 combined leading zeros, or for a negative a times Long.MIN_VALUE, overflow
            // is certain and limit is returned. For example, a = b = 2^32 gives 31 + 0 + 31 + 0 =
            // 62, so the result is Long.MAX_VALUE. Between those bounds the product is computed
            // and kept only if dividing it by a gives back b.
            if (!((leadingZeros < Long.SIZE_BITS) or ((b == Long.MIN_VALUE) and (a < 0L)))) {
                val result = a * b
                if (a == 0L || result / a == b) {
                    return result
                }
            }
            return limit
        }

        /**
         * Sets an alarm for one schedule at the next occurrence of its start time. startMinute
         * counts minutes since midnight, and the hour wraps with % 24, so 1500 becomes 01:00. The
         * date stays today unless that time has passed or is at most 5 s away, in which case the
         * alarm moves to tomorrow.
         */
        @JvmStatic
        fun scheduleFocusAlarm(startMinute: Int, durationMinutes: Int, endMinute: Int, context: Context, id: String, name: String) {
            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val hour = (startMinute / 60) % 24
            val minute = startMinute % 60
            val cal = java.util.Calendar.getInstance().apply {
                set(java.util.Calendar.SECOND,      0)
                set(java.util.Calendar.MILLISECOND, 0)
                set(java.util.Calendar.HOUR_OF_DAY, hour)
                set(java.util.Calendar.MINUTE,      minute)
            }
            if (cal.timeInMillis <= System.currentTimeMillis() + 5_000L) {
                cal.add(java.util.Calendar.DAY_OF_YEAR, 1)
            }

            val triggerAt = cal.timeInMillis
            // Minutes become the seconds value carried by both intents; 25 minutes gives 1500.
            val secs = durationMinutes * 60

            val broadcastPi = buildScheduleBroadcast(secs, startMinute, endMinute, context, id, name)
            // This activity PendingIntent uses request code id.hashCode() + 1, while the broadcast
            // built just above carries the schedule and fires at triggerAt.
            val showIntentPi = createActivityPendingIntent(context, id, secs, name, 1)

            try {
                // We provide a showIntent so the alarm can be viewed in the system UI.
                alarmMgr.setAlarmClock(
                    AlarmManager.AlarmClockInfo(triggerAt, showIntentPi),
                    broadcastPi,
                )
            } catch (_: SecurityException) {
                // setAlarmClock throws SecurityException when the app may not schedule exact
                // alarms. The code then tries setExactAndAllowWhileIdle, and if that is refused
                // too, falls back to setAndAllowWhileIdle, which the system may defer. Every step
                // uses RTC_WAKEUP, so the device wakes when the alarm fires.
                try {
                    alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, broadcastPi)
                } catch (_: SecurityException) {
                    alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, broadcastPi)
                }
            }
        }

        /**
         * Decides whether to show a permission rationale. For POST_NOTIFICATIONS below API 33 it
         * returns false, since that permission cannot be requested there; from API 32 up the
         * activity is asked directly.
         */
        @JvmStatic
        fun shouldShowRationale(activity: Activity, permission: String): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)
            ) {
                return false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                return activity.shouldShowRequestPermissionRationale(permission)
            }
            // On API 31 only, the check goes reflectively through the application's
            // PackageManager. If the method is missing or inaccessible, or the invoked method
            // throws, control falls through to the activity call at the end, which is also the
            // only path below API 31.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
                try {
                    val getPermission = PackageManager::class.java
                        .getMethod("shouldShowRequestPermissionRationale", String::class.java)
                    return getPermission.invoke(activity.application.packageManager, permission)
                        as Boolean
                } catch (ex: NoSuchMethodException) {
                    // fallback to Activity
                } catch (ex: InvocationTargetException) {
                    // fallback to Activity
                } catch (ex: IllegalAccessException) {
                    // fallback to Activity
                }
            }
            return activity.shouldShowRequestPermissionRationale(permission)
        }

        /**
         * Pairs the socket's output stream with a SocketAsyncTimeout built from the same socket.
         * Getting the stream can throw IOException, which is declared for Java callers.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun socketSink(socket: Socket): okiosupport.SocketSink {
            val timeout = SocketAsyncTimeout(socket)
            val outputStream = socket.getOutputStream()
            val sink = okiosupport.SocketSink(outputStream, timeout)
            // The inner sink and the outer wrapper share the same SocketAsyncTimeout.
            return okiosupport.SocketSink(timeout, sink)
        }

        /**
         * Mirrors socketSink for reading: the inner source wraps the socket's input stream, the
         * outer one wraps the inner, and both receive the same SocketAsyncTimeout.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun socketSource(socket: Socket): okiosupport.SocketSource {
            val timeout = SocketAsyncTimeout(socket)
            val inputStream = socket.getInputStream()
            val source = okiosupport.SocketSource(1, inputStream, timeout)
            return okiosupport.SocketSource(0, timeout, source)
        }

        /**
         * Runs block synchronously on receiver. A thrown exception is wrapped in
         * CompletedExceptionally and passed to coroutine.makeCompletingOnce like a normal result, so
         * it is rethrown below once makeCompletingOnce completes.
         */
        @JvmStatic
        fun startAndComplete(coroutine: ScopeCoroutine, receiver: ScopeCoroutine, block: Function2<ScopeCoroutine, ScopeCoroutine, Any?>): Any? {
            val result = try {
                block.invoke(receiver, coroutine)
            } catch (e: Throwable) {
                coroutines.CompletedExceptionally(false, e)
            }
            // If block suspended, nothing is completed here and the marker passes straight back to
            // the caller.
            if (result === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) {
                return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
            }
            val state = coroutine.makeCompletingOnce(result)
            // makeCompletingOnce returning COMPLETING_WAITING_CHILDREN is reported to the caller as
            // suspended.
            if (state === coroutines.JobStates.COMPLETING_WAITING_CHILDREN) {
                return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
            }
            // A CompletedExceptionally final state is rethrown as its cause; any other state is
            // unboxed and returned as the value.
            if (state is coroutines.CompletedExceptionally) {
                throw state.cause
            }
            return coroutines.JobStates.unboxState(state)
        }

        /**
         * Stores one pending focus launch, overwriting any earlier one, and getPendingAlarmInfo
         * reads it back. apply() writes to disk asynchronously but updates the in-memory
         * preferences at once.
         */
        @JvmStatic
        fun savePendingFocus(context: Context, secs: Int, id: String) {
            context.getSharedPreferences("focus_schedule_alarms", Context.MODE_PRIVATE)
                .edit()
                .putString("pending_id", id)
                .putInt("pending_secs", secs)
                .apply()
        }

        /**
         * Streams the nodes of type T that a NodeIterator visits from start, in iterator order.
         * The size is unknown up front, the DISTINCT, ORDERED and NONNULL flags let stream
         * operations rely on those properties, and the stream is sequential.
         */
        @JvmStatic
        fun <T : Node> nodeStream(start: Node, type: Class<T>): Stream<T> {
            return StreamSupport.stream(Spliterators.spliteratorUnknownSize(NodeIterator(start, type), Spliterator.DISTINCT or Spliterator.ORDERED or Spliterator.NONNULL), false)
        }

        /**
         * Replaces the stored schedules and blocked packages, then re-arms the alarms. Old alarms
         * are cancelled by rebuilding each broadcast with zeroed extras, because matching ignores
         * extras and only the id-derived request code must agree. If the old JSON fails to parse
         * partway, cancelling stops at that entry.
         */
        @JvmStatic
        fun saveSchedules(context: MainActivity, json: String, packages: List<String>) {
            val prefs = context.getSharedPreferences("focus_schedule_alarms", Context.MODE_PRIVATE)
            // Cancel all previously registered alarms first (covers deleted entries).
            val oldJson = prefs.getString("schedules_json", "[]") ?: "[]"
            try {
                val oldArr = org.json.JSONArray(oldJson)
                val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                for (j in 0 until oldArr.length()) {
                    val oldId    = oldArr.getJSONObject(j).getString("id")
                    am.cancel(buildScheduleBroadcast(0, 0, 0, context, oldId, ""))
                }
            } catch (_: Exception) {}

            // packages is stored as a set, so duplicates collapse and their order is not kept.
            prefs.edit()
                .putString("schedules_json", json)
                .putStringSet("blocked_packages", packages.toSet())
                .apply()

            // This runs after the edit because apply() updates the in-memory preferences
            // immediately, so rescheduleFocusAlarms already reads the new JSON.
            rescheduleFocusAlarms(context)
        }

        @JvmStatic
        fun throwIfFailure(result: Any?) {
            Result.success(result).exceptionOrNull()?.let { throw it }
        }

        /**
         * Lowercases only ASCII A to Z and leaves every other character, non-ASCII letters
         * included, as it is. The first pass returns the same String instance when nothing needs
         * changing, which avoids a copy.
         */
        @JvmStatic
        fun toLowerCaseAscii(str: String): String {
            var hasUpperCase = false
            val length = str.length

            for (i in 0 until length) {
                if (isUpperAscii(str[i])) {
                    hasUpperCase = true
                    break
                }
            }
            if (!hasUpperCase) {
                return str
            }

            val chars = str.toCharArray()
            for (i in 0 until length) {
                val c = chars[i]
                if (isUpperAscii(c)) {
                    // ASCII upper and lower case letters differ only in bit 0x20: 'A' is 0x41 and
                    // 'a' is 0x61, so the xor turns one into the other.
                    chars[i] = (c.code xor 0x20).toChar()
                }
            }
            return String(chars)
        }

        /**
         * Uppercases only ASCII a to z and returns str itself when it holds no lowercase ASCII
         * letter; for example, "ABC-1" comes back unchanged.
         */
        @JvmStatic
        fun toUpperCaseAscii(str: String): String {
            var allUpper = true
            val length = str.length

            for (i in 0 until length) {
                val c = str[i]
                if (c >= 'a' && c <= 'z') {
                    allUpper = false
                    break
                }
            }

            if (allUpper) {
                return str
            }

            val result = CharArray(length)
            for (i in 0 until length) {
                val c = str[i]
                // Flips bit 0x20 for a to z only, so 'q' (0x71) becomes 'Q' (0x51).
                result[i] = if (c >= 'a' && c <= 'z') {
                    (c.code xor 0x20).toChar()
                } else {
                    c
                }
            }

            return String(result)
        }

        /**
         * Maps a capacity and an overflow policy to a channel. Values other than the four kotlinx
         * sentinel constants reach the else branch and are passed on as a literal capacity.
         */
        @JvmStatic
        fun createChannel(capacity: Int, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): BufferedChannel {
            // The special capacities BUFFERED, CONFLATED, RENDEZVOUS and UNLIMITED are handled before
            // the general case.
            return when (capacity) {
                // With any policy other than SUSPEND, a buffered request becomes a one-slot
                // conflated channel with that policy; the rendezvous case below does the same.
                Channel.BUFFERED -> if (onBufferOverflow == BufferOverflow.SUSPEND) {
                    BufferedChannel(coroutines.ChannelDefaults.DEFAULT_CAPACITY)
                } else {
                    ConflatedBufferedChannel(1, onBufferOverflow)
                }
                Channel.CONFLATED -> {
                    if (onBufferOverflow != BufferOverflow.SUSPEND) {
                        throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                    }
                    // CONFLATED keeps only the newest element, expressed as one slot with
                    // DROP_OLDEST; any other policy requested alongside it is rejected above.
                    ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST)
                }
                Channel.RENDEZVOUS -> if (onBufferOverflow == BufferOverflow.SUSPEND) {
                    BufferedChannel(0)
                } else {
                    ConflatedBufferedChannel(1, onBufferOverflow)
                }
                // UNLIMITED ignores onBufferOverflow, since a buffer of Int.MAX_VALUE is passed as
                // capacity.
                Channel.UNLIMITED -> BufferedChannel(Int.MAX_VALUE)
                else -> if (onBufferOverflow == BufferOverflow.SUSPEND) {
                    BufferedChannel(capacity)
                } else {
                    ConflatedBufferedChannel(capacity, onBufferOverflow)
                }
            }
        }

        /**
         * Builds the PendingIntent that opens MainActivity with the schedule's extras. The request
         * code is id.hashCode() + offset, so intents for the same id with different offsets stay
         * separate, and FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
         */
        @JvmStatic
        fun createActivityPendingIntent(context: Context, id: String, secs: Int, name: String, offset: Int): PendingIntent {
            val intent = createMainActivityIntent(id, secs, context, name)
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            return PendingIntent.getActivity(context, id.hashCode() + offset, intent, flags)
        }

        /**
         * Brings the app to the front after a session is restored. Unless autoResumedSession is
         * set, it also posts a high-priority notification and sets alarm clocks that reopen the
         * app. Nothing happens for a non-lecture session with no time left, while a strict lecture
         * continues even at zero.
         */
        @JvmStatic
        fun resumeAfterBoot(
            context: Context,
            isUltraFocus: Boolean,
            remainingMs: Long,
            isForceLecture: Boolean,
            autoResumedSession: Boolean,
        ) {
            if (!isForceLecture && remainingMs <= 0) return

            // With no launcher intent for this package, the method ends before anything is started
            // or posted.
            val launchIntent = context.packageManager
                .getLaunchIntentForPackage(context.packageName)
                ?: return
            // These flags allow starting from a non-activity context and bring an existing task
            // forward instead of stacking a new copy. The extras tell the activity which mode to
            // restore and how much time is left.
            launchIntent.apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                putExtra("from_boot", true)
                putExtra("auto_resumed_session", true)
                if (isUltraFocus) {
                    putExtra("restore_ultra_focus", true)
                    putExtra("remaining_ms", remainingMs)
                    if (isForceLecture) {
                        putExtra("restore_force_lecture", true)
                    }
                } else {
                    putExtra("restore_focus", true)
                    putExtra("remaining_ms", remainingMs)
                }
            }
            // Any exception from starting the activity is swallowed, so the notification path
            // below still runs.
            try { context.startActivity(launchIntent) } catch (_: Exception) {}

            if (autoResumedSession) return

            // Notification with a full-screen intent back into the app.
            val notifChannel = if (isForceLecture) "studytube_force_lecture_boot" else if (isUltraFocus) "studytube_ultra_focus_boot" else "studytube_focus_boot"
            // A strict lecture takes precedence over ultra focus when choosing the channel and id,
            // so each mode has its own channel and replaces only an earlier notification of the
            // same mode.
            val notifId      = if (isForceLecture) 8843 else if (isUltraFocus) 8841 else 8842

            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26, and creating one that already exists does not reset
            // settings the user changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(
                    NotificationChannel(
                        notifChannel,
                        if (isForceLecture) "Strict Lecture Startup" else if (isUltraFocus) "Ultra Focus Startup" else "Focus Mode Startup",
                        NotificationManager.IMPORTANCE_HIGH,
                    ).apply {
                        setShowBadge(true)
                        enableVibration(true)
                        lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    }
                )
            }

            // notifId doubles as the request code, and this one PendingIntent serves as content
            // intent, full-screen intent and alarm operation.
            val notifPi = PendingIntent.getActivity(
                context, notifId, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Whole minutes, rounded down but at least 1: 30_000 ms shows as 1 min and 125_000 ms
            // as 2 min.
            val remainingMin = (remainingMs / 60_000).coerceAtLeast(1L)
            val title = if (isForceLecture) {
                "🔒 Strict Lecture Resumed"
            } else if (isUltraFocus) {
                "🔒 Ultra Focus Resumed"
            } else {
                "🎯 Focus Mode Resumed"
            }
            val message = when {
                isForceLecture -> "Finish your lecture — StudyTube is locking back in"
                isUltraFocus   -> "Ultra Focus is active ($remainingMin min remaining) — returning to StudyTube"
                else           -> "Focus session in progress ($remainingMin min remaining)"
            }

            val notif = NotificationCompat.Builder(context, notifChannel)
                .setSmallIcon(com.evtedor.studytube.R.drawable.ic_qs_focus)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(notifPi)
                .setFullScreenIntent(notifPi, true)   // fires over the launcher lock
                .setAutoCancel(true)
                .build()

            nm.notify(notifId, notif)

            // Two alarm clocks that open the app again, 10 ms and 1.5 s from now.
            try {
                // Any failure while setting the alarm clocks is swallowed; the notification has
                // already been posted by then.
                val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val now = System.currentTimeMillis()
                alarmMgr.setAlarmClock(
                    AlarmManager.AlarmClockInfo(now + 10L, notifPi),
                    notifPi,
                )
                alarmMgr.setAlarmClock(
                    AlarmManager.AlarmClockInfo(now + 1_500L, notifPi),
                    notifPi,
                )
            } catch (_: Exception) {}
        }

        @JvmStatic
        fun okio.Sink.buffered(): okiosupport.RealBufferedSink = okiosupport.RealBufferedSink(this)

        /**
         * Restores whichever focus mode was active before the restart. Each flag is read from the
         * session preferences or from the Flutter preferences under a "flutter." prefix, and
         * either being true counts. End time and duration come from the session preferences when
         * the key exists there, otherwise from the Flutter store, where the duration is a Long
         * narrowed to Int.
         */
        @JvmStatic
        fun restoreActiveFocus(context: Context, autoResumedSession: Boolean) {
            val p = context.getSharedPreferences("focus_block_session", Context.MODE_PRIVATE)
            val flutterPrefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            val now = System.currentTimeMillis()

            val isForceLectureActive = p.getBoolean("force_lecture_active", false) || flutterPrefs.getBoolean("flutter.force_lecture_active", false)
            // A strict lecture counts as ultra focus, so every ultra-focus path below also covers
            // it.
            val ultraFocusActive = isForceLectureActive || p.getBoolean("ultra_focus_active", false) || flutterPrefs.getBoolean("flutter.ultra_focus_active", false)
            var ultraEnds    = if (p.contains("ultra_focus_ends_at_ms")) p.getLong("ultra_focus_ends_at_ms", 0L) else flutterPrefs.getLong("flutter.ultra_focus_ends_at_ms", 0L)
            val ultraTotalSecs = if (p.contains("ultra_focus_duration_secs")) p.getInt("ultra_focus_duration_secs", 0) else flutterPrefs.getLong("flutter.ultra_focus_duration_secs", 0L).toInt()

            // A strict lecture without a future end time is re-armed for two days
            if (isForceLectureActive && ultraEnds <= now) {
                // 172_800_000 ms is 48 hours, stored as a duration of 172_800 s. ultraEnds is
                // updated locally too, so the branch below restarts the session in this same call.
                val twoDaysMs = 172_800_000L
                ultraEnds = now + twoDaysMs
                p.edit()
                    .putBoolean("ultra_focus_active", true)
                    .putBoolean("force_lecture_active", true)
                    .putLong("ultra_focus_ends_at_ms", ultraEnds)
                    .putInt("ultra_focus_duration_secs", (twoDaysMs / 1000).toInt())
                    .apply()
            }

            // ── Priority 1: Ultra / Hard focus ───────────────────────────────────────
            if (ultraFocusActive && ultraEnds > now) {
                val remainingMs  = ultraEnds - now

                FocusBlockService.isUltraFocusActive = true
                MainActivity.isUltraFocusActive = true

                val ultraIntent = Intent(context, FocusBlockService::class.java).apply {
                    action = "com.evtedor.studytube.ULTRA_FOCUS_START"
                    putExtra("ultra_ends_at_ms", ultraEnds)
                    putExtra("remaining_ms", remainingMs)
                    // total_ms is added only when a positive duration was stored; for example,
                    // 1500 s becomes 1_500_000 ms.
                    if (ultraTotalSecs > 0) putExtra("total_ms", ultraTotalSecs * 1000L)
                }
                ForegroundCompat.startFgs(context, ultraIntent)
                UninstallGuardService.refreshGuard(context)

                // The early return means ultra focus wins, so a timed session stored alongside it
                // is not restored in this call.
                resumeAfterBoot(context, true, remainingMs, isForceLectureActive, autoResumedSession)
                return
            }

            // Ultra focus has run out — clear its flags
            if (ultraFocusActive && ultraEnds <= now) {
                // An expired ultra session is cleared in both stores and the static flags are
                // reset. Control then continues, so a timed session can still be restored.
                p.edit()
                    .putBoolean("ultra_focus_active", false)
                    .putBoolean("force_lecture_active", false)
                    .putLong("ultra_focus_ends_at_ms", 0L)
                    .apply()

                flutterPrefs.edit()
                    .remove("flutter.ultra_focus_active")
                    .remove("flutter.force_lecture_active")
                    .remove("flutter.ultra_focus_ends_at_ms")
                    .remove("flutter.ultra_focus_duration_secs")
                    .apply()

                FocusBlockService.isUltraFocusActive = false
                MainActivity.isUltraFocusActive = false
            }

            // ── Priority 2: Timed focus session ──────────────────────────────────────
            val running  = p.getBoolean("running", false)
            val paused   = p.getBoolean("paused",  false)
            val endsAtMs = p.getLong("endsAtMs",    0L)
            val remainMs = p.getLong("remainingMs", 0L)
            // totalMs falls back to the stored remainder when no total was saved.
            val totalMs  = p.getLong("totalMs",     remainMs)

            // A session that is not running returns without touching its stored values.
            if (!running) return

            // A paused session keeps its saved remainder, while a running one is measured against
            // its end: endsAtMs 100_000 with now 40_000 gives 60_000 ms.
            val remainingMs = if (paused) remainMs else (endsAtMs - now)

            // Session was very nearly over (< 10 s) — not worth restoring
            if (!paused && remainingMs <= 10_000L) {
                p.edit().clear().apply()
                return
            }

            val safeRemaining = if (paused) remainMs else remainingMs
            if (safeRemaining <= 0L && !paused) {
                p.edit().clear().apply()
                return
            }

            // FOCUS_START receives the remainder and the total, and then, as in the ultra branch,
            // the uninstall guard is refreshed and the app is brought back.
            val serviceIntent = Intent(context, FocusBlockService::class.java).apply {
                action = "com.evtedor.studytube.FOCUS_START"
                putExtra("remaining_ms", safeRemaining)
                putExtra("total_ms",     totalMs)
            }
            ForegroundCompat.startFgs(context, serviceIntent)
            UninstallGuardService.refreshGuard(context)
            resumeAfterBoot(context, false, safeRemaining, false, autoResumedSession)
        }

        /**
         * Validates an HTTP header name: it must be non-empty, and every character must lie
         * between '!' (0x21) and '~' (0x7E). That excludes spaces, tabs, control characters and
         * non-ASCII, so "Content Type" fails at index 7 with char 0x20.
         */
        @JvmStatic
        fun checkHeaderName(name: String) {
            require(name.isNotEmpty()) { "name is empty" }
            for (i in name.indices) {
                val c = name[i]
                if (c < '!' || c >= '\u007f') {
                    throw IllegalArgumentException(
                        okhttp.OkHttpUtil.format("Unexpected char %#04x at %d in header name: %s", c.code, i, name))
                }
            }
        }

        /**
         * Returns PERMISSION_GRANTED or PERMISSION_DENIED for this process, and a null permission
         * throws NullPointerException. Below API 33, POST_NOTIFICATIONS has no runtime grant, so
         * the answer is whether notifications are enabled for the app.
         */
        @JvmStatic
        fun checkPermissionStatus(context: Context, permission: String?): Int {
            if (permission == null) {
                throw NullPointerException("permission must be non-null")
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)
            ) {
                val notificationManagerCompat = NotificationManagerCompat.from(context)
                return if (notificationManagerCompat.areNotificationsEnabled()) {
                    PackageManager.PERMISSION_GRANTED
                } else {
                    PackageManager.PERMISSION_DENIED
                }
            }
            // Checks against this process's own pid and uid.
            return context.checkPermission(
                permission, android.os.Process.myPid(), android.os.Process.myUid())
        }

        /**
         * For example, "text\n" fails at index 4 with char 0x0a, and the message ends with the
         * value unless the header name is sensitive.
         */
        @JvmStatic
        fun checkHeaderValue(value: String, name: String) {
            for (i in value.indices) {
                val c = value[i]
                // Values allow tab plus 0x20..0x7E. The value is left out of the message when
                // okhttp.OkHttpUtil.isSensitiveHeader(name) holds.
                if (c != '\t' && (c < ' ' || c >= '\u007f')) {
                    throw IllegalArgumentException(
                        okhttp.OkHttpUtil.format("Unexpected char %#04x at %d in %s value", c.code, i, name) +
                            (if (okhttp.OkHttpUtil.isSensitiveHeader(name)) "" else ": $value"))
                }
            }
        }

        /**
         * Returns a + b once MathPreconditions.checkNoOverflow accepts it; operands of mixed sign
         * can never overflow, and the first test accepts them at once.
         */
        @JvmStatic
        fun checkedAdd(a: Long, b: Long): Long {
            // Example: Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE. Here a and b share a sign and a
            // differs in sign from the result, so checkNoOverflow receives false.
            val result = a + b
            // Overflow iff both arguments have the opposite sign of the result
            MathPreconditions.checkNoOverflow(((a xor b) < 0L) or ((a xor result) >= 0L), "checkedAdd", a, b)
            return result
        }

        /**
         * Multiplies with overflow checks, using the same leading-zero count as
         * saturatingMultiply. For a = -1 and b = Long.MIN_VALUE the counts are 0 + 64 + 0 + 1 =
         * 65, so the fast path is skipped and the 64 check passes. The sign check then fails,
         * because the true product 2^63 does not fit.
         */
        @JvmStatic
        fun checkedMultiply(a: Long, b: Long): Long {
            val leadingZeros = java.lang.Long.numberOfLeadingZeros(a) +
                java.lang.Long.numberOfLeadingZeros(a.inv()) +
                java.lang.Long.numberOfLeadingZeros(b) +
                java.lang.Long.numberOfLeadingZeros(b.inv())
            // Fast path for common case
            if (leadingZeros > Long.SIZE_BITS + 1) {
                return a * b
            }
            MathPreconditions.checkNoOverflow(leadingZeros >= Long.SIZE_BITS, "checkedMultiply", a, b)
            MathPreconditions.checkNoOverflow((a >= 0L) or (b != Long.MIN_VALUE), "checkedMultiply", a, b)
            val result = a * b
            // The division test catches any remaining wrap: if a * b wrapped, dividing it by a no
            // longer gives b. a == 0 is excluded because its product is 0.
            MathPreconditions.checkNoOverflow(a == 0L || result / a == b, "checkedMultiply", a, b)
            return result
        }

        /**
         * Returns a - b once MathPreconditions.checkNoOverflow accepts it; operands of the same
         * sign can never overflow on subtraction, which the first test accepts directly.
         */
        @JvmStatic
        fun checkedSubtract(a: Long, b: Long): Long {
            // Example: Long.MIN_VALUE - 1 wraps to Long.MAX_VALUE. The operand signs differ and a
            // differs in sign from the result, so checkNoOverflow receives false.
            val result = a - b
            // Overflow iff the arguments have different signs and the sign of the result
            // is different from the sign of a
            MathPreconditions.checkNoOverflow(((a xor b) >= 0L) or ((a xor result) >= 0L), "checkedSubtract", a, b)
            return result
        }

        /**
         * With no cause, a close failure propagates. With a cause, the close failure goes to
         * Exceptions.addSuppressed together with the cause, so the original exception is not
         * replaced.
         */
        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            // A null closeable is ignored, whatever the cause.
            when {
                closeable == null -> {}
                cause == null -> closeable.close()
                else ->
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        Exceptions.addSuppressed(cause, closeException)
                    }
            }
        }

        /**
         * Looks for an emoji font provider installed as a system app and returns a config that
         * loads the font from it. It returns null when no such provider exists or its package
         * cannot be resolved.
         */
        @JvmStatic
        fun buildEmojiConfig(context: Context): FontRequestEmojiConfig? {
            // Below API 28 the signature lookup uses EmojiConfigHelper instead of
            // EmojiConfigHelperApi28.
            val signatureHelper: EmojiConfigHelper = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) EmojiConfigHelperApi28(7) else EmojiConfigHelper(7)
            val pm: PackageManager = context.getPackageManager()
            Preconditions.checkNotNull(pm, "Package manager required to locate emoji font provider")
            val fontProviderIntent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            var info: ProviderInfo? = null
            // Only a provider that belongs to a system app is accepted
            for (resolveInfo in pm.queryIntentContentProviders(fontProviderIntent, 0)) {
                // Entries without providerInfo or applicationInfo are skipped, and the first
                // system match ends the search.
                val providerInfo = resolveInfo.providerInfo ?: continue
                val applicationInfo = providerInfo.applicationInfo
                if (applicationInfo != null &&
                    (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    info = providerInfo
                    break
                }
            }
            var fontRequest: FontRequest? = null
            if (info != null) {
                try {
                    val authority: String = info.authority
                    val packageName: String = info.packageName
                    // The provider's signing certificates become the expected signatures; the
                    // single-element list holds them as one certificate set.
                    val signatures = signatureHelper.getSigningSignatures(pm, packageName)
                    // Convert signatures to a list of byte arrays
                    val certificates = ArrayList<ByteArray>()
                    for (signature in signatures) {
                        certificates.add(signature.toByteArray())
                    }
                    val expectedSignatures = Collections.singletonList(certificates)
                    // "emojicompat-emoji-font" is the query sent to the provider; the two trailing
                    // arguments are null.
                    fontRequest = FontRequest(authority, packageName, "emojicompat-emoji-font", expectedSignatures, null, null)
                } catch (e: PackageManager.NameNotFoundException) {
                    // NameNotFoundException is logged through Log.wtf and fontRequest stays null,
                    // so the method returns null.
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                }
            }
            return if (fontRequest != null) FontRequestEmojiConfig(FontRequestMetadataLoader(context, fontRequest)) else null
        }

        @JvmStatic
        fun wrapFailure(throwable: Throwable): Result<Nothing> = Result.failure(throwable)

        /**
         * Every FrameworkClassParsingException thrown inside, whether from an unknown type or a
         * malformed bundle, is caught at the end. The data is then returned as
         * CustomCredential(type, data).
         */
        @JvmStatic
        fun parseCredentialData(data: Bundle, type: String): Credential {
            return try {
                when (type) {
                    "androidx.credentials.TYPE_DIGITAL_CREDENTIAL" -> {
                        try {
                            // A missing request value fails the !! and a value of another type
                            // fails the cast. Both become FrameworkClassParsingException and so
                            // end as a CustomCredential.
                            val requestJson = data.get("androidx.credentials.BUNDLE_KEY_REQUEST_JSON")!!
                            // A ByteArray payload is decoded as UTF-8, and any
                            // other value must be a String.
                            if (requestJson is ByteArray) {
                                TypedCredential(0, String(requestJson, Charsets.UTF_8), data)
                            } else {
                                TypedCredential(0, requestJson as String, data)
                            }
                        } catch (e: Exception) {
                            throw FrameworkClassParsingException()
                        }
                    }
                    "androidx.credentials.TYPE_RESTORE_CREDENTIAL" -> {
                        // A missing restore response throws NoCredentialException. That exception, and
                        // the IllegalArgumentException below, escape to the caller.
                        val responseJson = data.getString("androidx.credentials.BUNDLE_KEY_GET_RESTORE_CREDENTIAL_RESPONSE")
                            ?: throw NoCredentialException("The device does not contain a restore credential.")
                        val credential = TypedCredential("androidx.credentials.TYPE_RESTORE_CREDENTIAL", data)
                        // The response must be non-empty and parse as a JSON object; an empty
                        // string or invalid JSON falls through to the throw below.
                        if (responseJson.isNotEmpty()) {
                            try {
                                JSONObject(responseJson)
                                return credential
                            } catch (e: Exception) {}
                        }
                        throw IllegalArgumentException("authenticationResponseJson must not be empty, and must be a valid JSON")
                    }
                    "android.credentials.TYPE_PASSWORD_CREDENTIAL" -> {
                        try {
                            // Both id and password must be present; id is only null-checked, while
                            // the password is what goes into the credential.
                            val id = data.getString("androidx.credentials.BUNDLE_KEY_ID")
                            val password = data.getString("androidx.credentials.BUNDLE_KEY_PASSWORD")
                            id!!
                            TypedCredential(1, password!!, data)
                        } catch (e: Exception) {
                            throw FrameworkClassParsingException()
                        }
                    }
                    "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL" -> {
                        try {
                            // A missing authentication response JSON fails the !! and so leads to
                            // the CustomCredential result.
                            val responseJson = data.getString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON")
                            TypedCredential(2, responseJson!!, data)
                        } catch (e: Exception) {
                            throw FrameworkClassParsingException()
                        }
                    }
                    else -> throw FrameworkClassParsingException()
                }
            } catch (e: FrameworkClassParsingException) {
                CustomCredential(type, data)
            }
        }

        /**
         * Types not listed map to CustomGetCredentialException(errorMessage, exceptionType) rather
         * than throwing.
         */
        @JvmStatic
        fun toDomException(exceptionType: String, errorMessage: String?): GetCredentialException {
            return try {
                // The fallback passed to every mapping is built from index 26, the same index that
                // the TYPE_UNKNOWN_ERROR entry uses.
                val fallback = GetPublicKeyCredentialDomException(IndexedDomError(26), null)
                // Each key is the public-key DOM exception prefix, a slash and an error name; the
                // names map in listed order to indices 0 through 28.
                val dom = when (exceptionType) {
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ABORT_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(0), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_CONSTRAINT_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(1), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_CLONE_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(2), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(3), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ENCODING_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(4), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_HIERARCHY_REQUEST_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(5), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_IN_USE_ATTRIBUTE_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(6), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_CHARACTER_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(7), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_MODIFICATION_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(8), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_NODE_TYPE_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(9), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_STATE_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(10), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NAMESPACE_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(11), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NETWORK_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(12), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NO_MODIFICATION_ALLOWED_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(13), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_ALLOWED_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(14), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_FOUND_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(15), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_READABLE_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(16), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_SUPPORTED_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(17), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPERATION_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(18), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPT_OUT_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(19), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_QUOTA_EXCEEDED_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(20), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_READ_ONLY_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(21), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SECURITY_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(22), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SYNTAX_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(23), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TIMEOUT_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(24), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TRANSACTION_INACTIVE_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(25), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_UNKNOWN_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(26), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_VERSION_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(27), errorMessage, fallback)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_WRONG_DOCUMENT_ERROR" -> DomExceptionUtils.generateException(IndexedDomError(28), errorMessage, fallback)
                    else -> throw FrameworkClassParsingException()
                }
                // The generated exception is cast to GetCredentialException; a ClassCastException
                // from that cast is not caught by the handler below.
                dom as GetCredentialException
            } catch (e: FrameworkClassParsingException) {
                CustomGetCredentialException(errorMessage, exceptionType)
            }
        }

        /**
         * Divides with a chosen rounding mode. Truncating division gives div and rem, and an exact
         * quotient returns div for every mode. A zero q throws ArithmeticException at the first
         * division.
         */
        @JvmStatic
        fun divide(p: Long, q: Long, mode: RoundingMode): Long {
            val div = p / q
            val rem = p - q * div
            if (rem == 0L) {
                return div
            }
            // +1 when p / q is positive, -1 when negative
            val signum = ((p xor q) shr (Long.SIZE_BITS - 1)).toInt() or 1
            val increment = when (mode) {
                RoundingMode.UNNECESSARY -> {
                    // rem is non-zero by this point, so checkRoundingUnnecessary receives false.
                    MathPreconditions.checkRoundingUnnecessary(rem == 0L)
                    false
                }
                RoundingMode.DOWN -> false
                // For example, FLOOR with p = -7 and q = 2 gives div = -3, rem = -1 and signum =
                // -1, so increment holds and the result is -4.
                RoundingMode.FLOOR -> signum < 0
                RoundingMode.UP -> true
                RoundingMode.CEILING -> signum > 0
                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    val absRem = Math.abs(rem)
                    // cmpRemToHalfDivisor compares |rem| with |q| - |rem|: zero is an exact tie
                    // and positive means past halfway. For p = 5 and q = 2 it is 1 - (2 - 1) = 0,
                    // a tie, so HALF_EVEN keeps the even 2, HALF_UP gives 3 and HALF_DOWN gives 2.
                    val cmpRemToHalfDivisor = absRem - (Math.abs(q) - absRem)
                    if (cmpRemToHalfDivisor == 0L) {
                        mode == RoundingMode.HALF_UP || (mode == RoundingMode.HALF_EVEN && (div and 1L) != 0L)
                    } else {
                        cmpRemToHalfDivisor > 0L
                    }
                }
                else -> throw AssertionError()
            }
            return if (increment) div + signum else div
        }

        /**
         * Compares two strings ignoring case for ASCII letters only; every other character must
         * match exactly, and the same instance or a length mismatch is decided first.
         */
        @JvmStatic
        fun equalsIgnoreCaseAscii(a: String, b: String): Boolean {
            val a_len = a.length
            if (a === b) {
                return true
            }
            if (a_len != b.length) {
                return false
            }

            for (i in 0 until a_len) {
                val char_a = a[i]
                val char_b = b[i]
                if (char_a != char_b) {
                    // OR with 0x20 folds both cases to lower case, and subtracting 'a' maps a to z
                    // onto 0 to 25. A non-letter falls outside that range: '@' (0x40) becomes 0x60
                    // - 0x61 = -1, which is 0xFFFF as a Char, so '@' and '`' count as different.
                    val alpha_index = ((char_a.code or 0x20) - 'a'.code).toChar()
                    if (alpha_index >= '\u001a' || alpha_index != ((char_b.code or 0x20) - 'a'.code).toChar()) {
                        return false
                    }
                }
            }
            return true
        }

        /**
         * Greatest common divisor of two non-negative longs. Negative input fails the
         * MathPreconditions checks, and a zero argument returns the other one. For example, 12 and
         * 18 have odd parts 3 and 9, with 2 and 1 trailing zeros.
         */
        @JvmStatic
        fun gcd(a: Long, b: Long): Long {
            MathPreconditions.checkNonNegative(a, "a")
            MathPreconditions.checkNonNegative(b, "b")
            if (a == 0L) {
                return b
            }
            if (b == 0L) {
                return a
            }
            // Binary GCD on the odd parts, then restore the common power of two
            val aTwos = java.lang.Long.numberOfTrailingZeros(a)
            var x = a shr aTwos
            val bTwos = java.lang.Long.numberOfTrailingZeros(b)
            var y = b shr bTwos
            while (x != y) {
                val delta = x - y
                // minDeltaOrZero is delta when x < y and 0 otherwise, computed without a branch
                // from the sign mask. absDelta is |x - y|, y becomes min(x, y), and x becomes the
                // odd part of the difference. For 3 and 9: delta is -6, y becomes 3 and x becomes
                // 6 >> 1 = 3, so the loop ends.
                val minDeltaOrZero = delta and (delta shr (Long.SIZE_BITS - 1))
                val absDelta = delta - minDeltaOrZero - minDeltaOrZero
                y += minDeltaOrZero
                x = absDelta shr java.lang.Long.numberOfTrailingZeros(absDelta)
            }
            // Restores the shared power of two: 3 << min(2, 1) = 6.
            return x shl Math.min(aTwos, bTwos)
        }

        @JvmStatic
        @Synchronized
        fun getAudioManager(context: Context): AudioManager {
            val applicationContext = context.applicationContext
            // A different application context discards the cached manager and records the new
            // context.
            if (applicationContext != audioContext) {
                audioManager = null
                audioContext = applicationContext
            }
            val cached = audioManager
            if (cached != null) {
                return cached
            }
            // On the main thread, or on a thread with no Looper, the service is fetched directly.
            val looper = Looper.myLooper()
            if (looper != null && looper != Looper.getMainLooper()) {
                // Off the main thread: wait for the executor task to fill the cache.
                val latch = media.ConditionVariable()
                media.BackgroundExecutor.get().execute(app.focus.DispatchTask(22, applicationContext, latch))
                // The calling thread blocks, ignoring interrupts, until the latch opens; the !!
                // throws if audioManager is still null afterwards.
                latch.blockUninterruptible()
                return audioManager!!
            }
            val manager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager = manager
            return manager
        }

        /**
         * packageName + "_preferences" is the file that
         * PreferenceManager.getDefaultSharedPreferences uses, so both read the same store.
         */
        @JvmStatic
        fun getAppPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

        /**
         * Matches an AssertionError that has a cause and whose message contains "getsockname
         * failed", compared case-sensitively; a null message gives false.
         */
        @JvmStatic
        fun isGetsocknameError(e: AssertionError): Boolean {
            return e.cause != null && e.message?.contains("getsockname failed", false) == true
        }

        /** True unless [b] is a UTF-8 continuation byte (10xxxxxx). */
        @JvmStatic
        fun isNonContinuationByte(b: Byte): Boolean = b > -65

        /**
         * Range test on 'A'..'Z'; letters outside ASCII give false.
         */
        @JvmStatic
        fun isUpperAscii(c: Char): Boolean = c in 'A'..'Z'

        /**
         * CLEAR_TOP with SINGLE_TOP hands the intent to a running MainActivity instead of creating
         * another, and NEW_TASK lets it start from a non-activity context such as an alarm.
         */
        @JvmStatic
        fun createMainActivityIntent(id: String, secs: Int, context: Context, name: String): Intent {
            return Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("pending_focus_launch", true)
                putExtra("focus_schedule_id", id)
                putExtra("focus_duration_secs", secs)
                putExtra("focus_schedule_name", name)
            }
        }

        /**
         * Builds headers from alternating names and values. An odd count throws, as does any null
         * entry. Each entry is trimmed before checking, so ("Accept", " text/html ") becomes
         * ["Accept", "text/html"], and the spread copy leaves the caller's array unchanged.
         */
        @JvmStatic
        fun buildHeaders(vararg namesAndValues: String?): okhttp.Headers {
            require(namesAndValues.size % 2 == 0) { "Expected alternating header names and values" }
            val trimmed: Array<String?> = arrayOf(*namesAndValues)
            for (i in trimmed.indices) {
                val entry = trimmed[i] ?: throw IllegalArgumentException("Headers cannot be null")
                trimmed[i] = entry.trim()
            }
            // Runs only after every entry is trimmed and non-null, and the even count keeps i + 1
            // in range, so the !! below cannot fail.
            for (i in trimmed.indices step 2) {
                val name = trimmed[i]!!
                val value = trimmed[i + 1]!!
                checkHeaderName(name)
                checkHeaderValue(value, name)
            }
            return okhttp.Headers(trimmed)
        }
    }
}
