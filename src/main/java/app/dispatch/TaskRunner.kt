/*
 * Wraps a single Runnable whose run method switches on an integer kind. Each branch casts the
 * stored target to the type it expects and does one short job on it: setting an audio session id,
 * sending analytics events, delivering a message, counting codec flushes, sending platform-channel
 * replies with empty results, reporting credential UI errors, draining a queue, doing frame
 * bookkeeping, handling an alarm, reporting connectivity or waiting on a job. The two typed
 * constructors fix kind at 1 or 2, but the general constructor accepts any pairing, so the caller
 * must supply a target whose type matches the branch for that kind. Kinds above 28, and any
 * negative kind, fall through to the job-waiting branch. Branches share no state with each other.
 */
package app.dispatch

import analytics.AnalyticsCollector
import analytics.ListenerEvent
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import app.bridge.CommentsPageDto
import app.bridge.PigeonReplyHandler
import app.bridge.ReplyCallback
import app.bridge.SearchResult
import app.bridge.TabPageDto
import app.util.CompatUtils
import app.util.ErrorWrapper
import audio.AudioManagers
import audiosession.AudioSessionHolder
import callbacks.PendingCallback
import codec.CodecCallback
import com.evtedor.studytube.MainActivity
import com.evtedor.studytube.StudyPlannerAlarmActivity
import connectivity.ConnectivityReceiver
import credentialcreate.CreateCredentialController
import credentialget.GetCredentialController
import credentials.CredentialUiException
import jobs.JobWaiter
import app.extractor.ServiceRegistry
import mediautil.DeviceInfo
import mediautil.EventListeners
import mediautil.HandlerWrapper
import mediautil.Logger
import mediautil.SessionIdTask
import network.NetworkTypes
import playback.PlaybackTask
import queue.TaskQueue
import session.SessionClient
import session.SessionHost
import tasks.PostedTask
import timing.IdleTracker
import timing.TrackerState
import video.FrameCounter
import video.FrameScheduler
import video.VsyncObserver
import work.QueuedTask

// Runs one of several small tasks on [target]; [kind] selects which one.
class TaskRunner : Runnable {
    /**
     * Selects the branch of run; values 0 to 28 each have their own branch, and every other value
     * runs the job-waiting branch.
     */
    @JvmField
    val kind: Int

    /**
     * Object the chosen branch works on; its runtime type must match what that branch casts to,
     * and for kind 26 it is the alarm payload String.
     */
    @JvmField
    val target: Any?

    constructor(player: PlayerCore, ignored: Int) {
        // The Int argument is not stored, so this constructor always yields the analytics branch
        // for the given player.
        kind = 1
        target = player
    }

    @Suppress("UNUSED_VARIABLE")
    override fun run() {
        // Each branch casts target itself, so a mismatched kind and target fail here with
        // ClassCastException rather than at construction.
        when (kind) {
            0 -> {
                val controller: AudioSessionController = target as AudioSessionController
                val holder: AudioSessionHolder = controller.sessionHolder
                val context: Context = controller.context
                val debugInfo: String = DeviceInfo.debugInfo
                // Asks the platform audio service for a fresh session id through the controller's
                // context.
                val generatedId: Int = AudioManagers.get(context).generateAudioSessionId()
                // -1 means no session id could be generated
                val sessionId: Int = if (generatedId == -1) 0 else generatedId
                // The holder is updated on the current thread before the task carrying the same id
                // is posted to the holder's handler.
                holder.audioSessionId = sessionId
                val task = SessionIdTask(holder, sessionId, 0)
                val wrapper: HandlerWrapper = holder.handler as HandlerWrapper
                // Posting is skipped once the handler's looper thread has ended, so the id is
                // still stored on the holder but the task never runs.
                if (wrapper.handler.looper.thread.isAlive) {
                    wrapper.post(task)
                }
            }
            1 -> {
                val analytics: AnalyticsCollector = (target as PlayerCore).collector
                analytics.sendEvent(analytics.currentEventTime(), 1034, CollectorEvent(17))
            }
            2 -> {
                val message: PendingMessage = target as PendingMessage
                try {
                    synchronized(message) {
                    }
                    try {
                        // Delivers the payload to the recipient; the finally block marks the
                        // message processed even if handleMessage throws.
                        message.recipient.handleMessage(message.type, message.payload)
                    } finally {
                        message.markAsProcessed(true)
                    }
                } catch (error: PlaybackError) {
                    // A PlaybackError from delivery is logged and rethrown as an unchecked
                    // RuntimeException, so the thread running this task still sees the failure.
                    Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", error)
                    throw RuntimeException(error)
                }
            }
            3 -> {
                (target as PendingCallback).javaClass
            }
            4 -> {
                val analytics: AnalyticsCollector = target as AnalyticsCollector
                // The event is sent before the listener set is released, so listeners still
                // receive it.
                analytics.sendEvent(analytics.currentEventTime(), 1028, CollectorEvent(28))
                analytics.listeners.release()
            }
            5 -> {
                (target as EventListeners).sendEvent(-1, ListenerEvent(23))
            }
            6 -> {
                val tracker: IdleTracker = target as IdleTracker
                // 300,000 ms is five minutes; at or past that idle time the owner's state is
                // flagged and the counter restarts from zero, so another five idle minutes are
                // needed before it is flagged again.
                if (tracker.idleMs >= 300_000L) {
                    (tracker.owner.state as TrackerState).timedOut = true
                    tracker.idleMs = 0L
                }
            }
            7 -> {
                (target as PlaybackWorker).refresh()
            }
            8 -> {
                val callback: CodecCallback = target as CodecCallback
                // The decrement and the check happen under callback.lock, so two concurrent runs
                // cannot both see the same count.
                synchronized(callback.lock) {
                    if (!callback.shutDown) {
                        // Example: a count of 2 becomes 1 and nothing happens; the next run makes
                        // it 0 and flushes; a further run would make it -1 and record an error
                        // instead.
                        val remaining: Long = --callback.pendingFlushCount
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                val illegalStateException = IllegalStateException()
                                // Re-entering a lock the thread already holds is allowed on the
                                // JVM, so this nested block does not deadlock.
                                synchronized(callback.lock) {
                                    callback.internalException = illegalStateException
                                }
                            } else {
                                callback.flush()
                            }
                        }
                    }
                }
            }
            9 -> {
                (target as HandlerThread).quit()
            }
            10 -> {
                (target as PlaybackTask).execute()
            }
            11 -> {
                val callback: ReplyCallback = target as ReplyCallback
                // Successful replies are sent as a one-element list, and for a Unit result that
                // element is null; an error would instead be wrapped by ErrorWrapper.
                val result = Result.success(Unit)
                val reply = callback.reply
                val e: Throwable? = result.exceptionOrNull()
                if (e != null) {
                    reply.reply(ErrorWrapper.wrap(e))
                } else {
                    reply.reply(CompatUtils.singletonListOf(null))
                }
            }
            12 -> {
                val callback: ReplyCallback = target as ReplyCallback
                // Sends the same reply as kind 11.
                val result = Result.success(Unit)
                val reply = callback.reply
                val e: Throwable? = result.exceptionOrNull()
                if (e != null) {
                    reply.reply(ErrorWrapper.wrap(e))
                } else {
                    reply.reply(CompatUtils.singletonListOf(null))
                }
            }
            13 -> {
                val callback: ReplyCallback = target as ReplyCallback
                // The empty list itself becomes the single element of the reply list.
                val notifications = emptyList<Nothing>()
                val result = Result.success(notifications)
                val reply = callback.reply
                val e: Throwable? = result.exceptionOrNull()
                if (e != null) {
                    reply.reply(ErrorWrapper.wrap(e))
                } else {
                    reply.reply(CompatUtils.singletonListOf(notifications))
                }
            }
            14 -> {
                val callback: ReplyCallback = target as ReplyCallback
                val emptyList = emptyList<Nothing>()
                // All three lists are the same empty instance, the flag is false and the last
                // field is null.
                val dto = TabPageDto(emptyList, emptyList, emptyList, false, null)
                val reply = callback.reply
                val e: Throwable? = Result.success(dto).exceptionOrNull()
                if (e != null) {
                    reply.reply(ErrorWrapper.wrap(e))
                } else {
                    reply.reply(CompatUtils.singletonListOf(dto))
                }
            }
            15 -> {
                val callback: ReplyCallback = target as ReplyCallback
                // Replies with a comments page holding no items, false and a null last field.
                val commentsPageDto = CommentsPageDto(emptyList<Nothing>(), false, null)
                val reply = callback.reply
                val e: Throwable? = Result.success(commentsPageDto).exceptionOrNull()
                if (e != null) {
                    reply.reply(ErrorWrapper.wrap(e))
                } else {
                    reply.reply(CompatUtils.singletonListOf(commentsPageDto))
                }
            }
            16 -> {
                val handler: PigeonReplyHandler = target as PigeonReplyHandler
                // Answers through a PigeonReplyHandler rather than a ReplyCallback, but sends the
                // same one-element list shape.
                val clusters = emptyList<Nothing>()
                val result = Result.success(clusters)
                val reply = handler.reply
                val e: Throwable? = result.exceptionOrNull()
                if (e != null) {
                    reply.reply(ErrorWrapper.wrap(e))
                } else {
                    reply.reply(CompatUtils.singletonListOf(clusters))
                }
            }
            17 -> {
                val handler: PigeonReplyHandler = target as PigeonReplyHandler
                val emptyList = emptyList<Nothing>()
                // Replies with a search result whose three lists are empty and whose last field is
                // null.
                val searchResult = SearchResult(emptyList, emptyList, emptyList, null)
                val reply = handler.reply
                val e: Throwable? = Result.success(searchResult).exceptionOrNull()
                if (e != null) {
                    reply.reply(ErrorWrapper.wrap(e))
                } else {
                    reply.reply(CompatUtils.singletonListOf(searchResult))
                }
            }
            18 -> {
                val handler: PigeonReplyHandler = target as PigeonReplyHandler
                // Takes the keys of the default service's kiosk map; the cast requires that map to
                // be a HashMap, and the resulting list follows HashMap iteration order, which is
                // unsorted.
                val keySet = (ServiceRegistry.defaultService.kioskList().kiosks as HashMap<*, *>).keys
                val kioskIds = keySet.toList()
                // Unlike the other reply branches, this one passes the Result to the handler's
                // invoke instead of replying directly.
                handler.invoke(Result.success(kioskIds))
            }
            19 -> {
                val controller: CreateCredentialController = target as CreateCredentialController
                // Reports the selector launch failure to the controller's callback as a
                // CredentialUiException; kind 22 does the same for the get-credential controller.
                controller.callback().onError(CredentialUiException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
            }
            20 -> {
                val client: SessionClient = (target as SessionHost).client
                // Disconnects only when connected, so running this on a client that is already
                // disconnected does nothing.
                if (client.isConnected()) {
                    client.disconnect()
                }
            }
            21 -> {
                val queue: TaskQueue = target as TaskQueue
                val list: ArrayList<*> = queue.pending
                // Tasks drain from the head in order, and the blocker is checked before each one,
                // so a blocker set by one task stops the tasks after it.
                while (!list.isEmpty() && queue.blocker == null) {
                    (list[0] as QueuedTask).runnable.run()
                    // Removal happens after run, so a task that throws stays at the head of the
                    // list.
                    list.removeAt(0)
                }
            }
            22 -> {
                val controller: GetCredentialController = target as GetCredentialController
                controller.callback().onError(CredentialUiException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."))
            }
            23 -> {
                (target as FrameScheduler).updater.update()
            }
            24 -> {
                val counter: FrameCounter = target as FrameCounter
                counter.pendingFrames--
            }
            25 -> {
                val observer: VsyncObserver = target as VsyncObserver
                // Registers the observer itself as the vsync callback with its choreographer.
                observer.choreographer.postVsyncCallback(observer)
            }
            26 -> {
                val payload: String = target as String
                try {
                    // The channel is read from a static field and may be null, in which case the
                    // payload is dropped; any exception from invokeMethod is swallowed.
                    val channel = MainActivity.focusMethodChannel
                    if (channel != null) {
                        channel.invokeMethod("onStudyPlannerAlarm", payload)
                    }
                } catch (e: Exception) {}
            }
            27 -> {
                val activity: Activity = target as StudyPlannerAlarmActivity
                // The guard avoids calling finish on an activity that is already finishing.
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
            28 -> {
                val receiver: ConnectivityReceiver = target as ConnectivityReceiver
                val events = receiver.events
                val connectivityManager: ConnectivityManager = receiver.connectivity.connectivityManager as ConnectivityManager
                // Sends a description of the active network's capabilities to the event stream.
                events.success(
                    NetworkTypes.describe(connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()))
                )
            }
            else -> {
                val waiter: JobWaiter = target as JobWaiter
                try {
                    // A one-element array lets the posted task see and change the same flag; the
                    // loop ends only when element 0 becomes false, which this thread never sets
                    // itself.
                    val booleanArray = booleanArrayOf(true)
                    // 3,000 passes with 200 ms sleeps bound the wait at about 600 seconds before
                    // the timeout exception.
                    var i = 3_000
                    // Poll on the main thread until the job reports it is done
                    while (booleanArray[0]) {
                        // A new PostedTask is posted to the main looper on every pass; this thread
                        // sleeps between passes, so it must not be the main thread, or the posted
                        // tasks could not run until the wait ended.
                        Handler(Looper.getMainLooper()).post(PostedTask(4, waiter, booleanArray))
                        // Example: on the 3,000th pass, i drops to 0 and the throw fires.
                        if (--i <= 0) {
                            throw Exception("Timeout waiting for the job to finish")
                        }
                        if (booleanArray[0]) {
                            Thread.sleep(200L)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure, including the timeout or an interrupted sleep, is handed to the
                    // main thread together with the waiter.
                    Handler(Looper.getMainLooper()).post(PostedTask(5, waiter, e))
                }
                // The job is cleared on both the normal and the failing path, after the loop has
                // ended.
                waiter.job = null
            }
        }
    }

    /**
     * Only the message is stored; the player argument is not kept.
     */
    constructor(player: PlayerCore, message: PendingMessage) {
        kind = 2
        target = message
    }

    /**
     * General form; nothing checks that target suits the chosen kind.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }
}
