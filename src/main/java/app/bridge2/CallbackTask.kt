/*
 * Runs one deferred callback, chosen by an integer kind, and carries no state beyond the three
 * constructor values. The callbacks are Pigeon replies to Flutter, credential sign-in and create
 * results, moves of tracked tasks between states, video player size, format and decoder updates,
 * and MethodChannel replies. For each kind, target and payload are cast to the types that branch
 * expects. A mismatched pairing is only detected when run executes, and then it throws
 * ClassCastException.
 */
package app.bridge2

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import app.bridge.DetailsResult
import app.bridge.PigeonReplyHandler
import app.bridge.SearchResult
import app.bridge.StreamsDto
import app.createcredential.CreateController
import app.dispatch.CollectorEvent
import app.failures.CreateError
import app.failures.SignInError
import app.focus2.FocusAppUtils
import app.getcredential.GetController
import app.media.PeriodKey
import app.mediatypes.FrameSize
import app.mediatypes.TrackFormat
import app.platform.PlatformInfo
import app.player.DecoderEvent
import app.player.DecoderStats
import app.player.EventCall
import app.player.FormatDetails
import app.player.VideoSizeEvent
import app.signin.CredentialCallback
import app.signin.SignInResponse
import app.tasks.Finishable
import app.tasks.TaskState
import app.tasks.TrackedTask
import app.tracking.SessionTracker
import app.util.CompatUtils
import app.util.ErrorWrapper
import app.video.VideoEventRelay
import app.videodispatch.VideoDispatcher
import app.videoplayer.VideoController
import com.evtedor.studytube.FocusBlockService
import com.evtedor.studytube.MainActivity
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

/**
 * Same kind-switched pattern as PigeonReplyTask. target and payload must match the types cast for the
 * given kind.
 */
class CallbackTask(val kind: Int, val target: Any?, val payload: Any?) : Runnable {

    /**
     * Builds a kind-25 task, which stores the track format on the player and reports it to the
     * collector; details is not kept.
     */
    constructor(dispatcher: VideoDispatcher, format: TrackFormat, details: FormatDetails) : this(25, dispatcher, format)

    /**
     * Nullable casts such as StreamsDto? accept a null payload, but non-null casts such as
     * Exception, TaskState or Ref.ObjectRef throw if the payload is null.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val handler = target as PigeonReplyHandler
                // Kind 0 runs the exception through FocusAppUtils.wrapFailure. If that yields an
                // error, the reply is the wrapped error; otherwise it is a one-element list
                // holding null.
                val failure = FocusAppUtils.wrapFailure(payload as Exception)
                val reply = handler.reply
                val error = failure.exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(null))
                }
            }
            1 -> {
                val handler = target as PigeonReplyHandler
                val streams = payload as StreamsDto?
                val reply = handler.reply
                // A successful Result carries no exception, so this branch replies with a
                // one-element list holding the streams value, which may itself be null; kinds 3, 5
                // and 7 follow the same shape.
                val error = Result.success(streams).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(streams))
                }
            }
            // The failure kinds 2, 4, 6 and 8 wrap the exception in a failed Result and pass it to
            // the handler's invoke, rather than building the reply here.
            2 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            3 -> {
                val handler = target as PigeonReplyHandler
                val list = payload as ArrayList<*>?
                val reply = handler.reply
                val error = Result.success(list).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(list))
                }
            }
            4 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            5 -> {
                val handler = target as PigeonReplyHandler
                val result = payload as SearchResult?
                val reply = handler.reply
                val error = Result.success(result).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(result))
                }
            }
            6 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            7 -> {
                val handler = target as PigeonReplyHandler
                val details = payload as DetailsResult?
                val reply = handler.reply
                val error = Result.success(details).exceptionOrNull()
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error))
                } else {
                    reply.reply(CompatUtils.singletonListOf(details))
                }
            }
            8 -> (target as PigeonReplyHandler).invoke(Result.failure<Any?>(payload as Exception))
            // Kinds 9 and 10 forward the credential callback to static helpers on
            // CredentialProviderPlayServicesImpl, together with either the exception or an
            // ObjectRef.
            9 -> CredentialProviderPlayServicesImpl.`$r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I`(
                target as CredentialCallback<Any?, Any?>,
                payload as Exception
            )
            10 -> CredentialProviderPlayServicesImpl.`$r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o`(
                target as CredentialCallback<Any?, Any?>,
                payload as Ref.ObjectRef<Any?>
            )
            // Kind 11 passes the payload to onError without any cast, while kind 12 requires a
            // SignInResponse or null.
            11 -> (target as CredentialCallback<Any?, Any?>).onError(payload)
            12 -> (target as CredentialCallback<Any?, Any?>).onResult(payload as SignInResponse?)
            13 -> {
                val controller = target as GetController
                val error = payload as SignInError?
                controller.callback().onError(error)
            }
            14 -> {
                val controller = target as GetController
                val response = payload as SignInResponse?
                controller.callback().onResult(response)
            }
            15 -> {
                val controller = target as GetController
                // Kinds 15 and 19 unwrap the ObjectRef and report its element, which may be null,
                // as the error.
                val errorRef = payload as Ref.ObjectRef<*>
                controller.callback().onError(errorRef.element)
            }
            16 -> {
                val task = target as TrackedTask
                val state = payload as TaskState
                // The new state's onApply runs before current is replaced, so it can still read
                // the old state; onChanged runs last and sees the new state.
                state.onApply.run()
                task.current = state
                task.onChanged.run()
            }
            17 -> {
                val tracker = target as SessionTracker
                val task = payload as TrackedTask?
                synchronized(tracker) {
                    // The copy of completed is taken before this task is added, so the notify loop
                    // below reaches only tasks that had completed earlier.
                    val previous = HashSet(tracker.completed as HashSet<TrackedTask?>)
                    (tracker.pending as HashSet<TrackedTask?>).remove(task)
                    (tracker.completed as HashSet<TrackedTask?>).add(task)
                    // A null task passes the remove and add above but throws here, after it has
                    // already been recorded in completed.
                    val state = task!!.current
                    val holder = state?.source
                    // Forgets the task's id unless its source has finished
                    if (state == null || holder == null || !(holder.value as Finishable).isFinished()) {
                        // The byId entry is dropped only when the id is non-null. For example, a
                        // state whose source holds a finished Finishable keeps its entry, while a
                        // null state or a null source loses it.
                        if (task.current?.id() != null) {
                            (tracker.byId as HashMap<Any?, Any?>).remove(task.current?.id())
                        }
                    }
                    // The task itself is notified first, then each previously completed task, all
                    // while holding the tracker's lock.
                    tracker.notifyUpdate(task)
                    for (other in previous) {
                        tracker.notifyUpdate(other)
                    }
                }
            }
            18 -> {
                val controller = target as CreateController
                val error = payload as SignInError?
                controller.callback().onError(error)
            }
            19 -> {
                val controller = target as CreateController
                val errorRef = payload as Ref.ObjectRef<*>
                controller.callback().onError(errorRef.element)
            }
            20 -> {
                val controller = target as CreateController
                val response = payload as SignInResponse?
                controller.callback().onResult(response)
            }
            21 -> {
                val controller = target as CreateController
                val error = payload as CreateError?
                controller.callback().onError(error)
            }
            22 -> {
                // Kind 22 reaches the listener through relay.owner, which must be a
                // VideoController.
                val relay = target as VideoEventRelay
                val size = payload as FrameSize?
                (relay.owner as VideoController).listener.onVideoSizeChanged(size)
            }
            23 -> {
                val dispatcher = target as VideoDispatcher
                val event = payload as DecoderEvent?
                val listener = dispatcher.listener
                PlatformInfo.tag
                // The decoder event goes to the player's eventTarget through
                // VideoEventRelay.forward, and the event may be null.
                VideoEventRelay.forward(listener.player.eventTarget, event)
            }
            24 -> {
                val dispatcher = target as VideoDispatcher
                val size = payload as FrameSize?
                val listener = dispatcher.listener
                PlatformInfo.tag
                val player = listener.player
                // The size is stored on the player before the event is sent, so listeners reading
                // player.videoSize see the new value.
                player.videoSize = size
                player.listeners.sendEvent(25, VideoSizeEvent(size))
            }
            25 -> {
                val dispatcher = target as VideoDispatcher
                val format = payload as TrackFormat?
                val listener = dispatcher.listener
                PlatformInfo.tag
                val player = listener.player
                player.videoFormat = format
                val collector = player.collector
                // The event is stamped with the collector's current event time, after the format
                // has already been stored on the player.
                collector.sendEvent(collector.currentEventTime(), 1017, CollectorEvent(6))
            }
            26 -> {
                val dispatcher = target as VideoDispatcher
                val counters = payload as DecoderStats
                // Acquires the counters' lock before they are reported
                synchronized(counters) {}
                val listener = dispatcher.listener
                PlatformInfo.tag
                val player = listener.player
                val collector = player.collector
                // The stamp comes from the period that periodQueue is currently reading, and the
                // same stamp is put into the event and into the EventCall.
                val stamp = collector.stampFor(collector.periodQueue.reading as PeriodKey?)
                collector.sendEvent(stamp, 1020, EventCall(stamp, counters, 7))
                // The video format is cleared only after the counters have been reported.
                player.videoFormat = null
            }
            27 -> FocusBlockService.handleBlocked(target as FocusBlockService, payload as String?)
            // Kind 28 sends the list as a MethodChannel reply. Any kind outside 0 to 28 falls
            // through to an error reply, and then the payload must be a non-null Exception.
            28 -> MainActivity.replyWithList(target as MethodChannel.Result, payload as List<*>?)
            else -> MainActivity.replyWithError(target as MethodChannel.Result, payload as Exception)
        }
    }
}
