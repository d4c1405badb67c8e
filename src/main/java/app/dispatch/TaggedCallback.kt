/*
 * Routes callbacks from several unrelated listener interfaces through one class. The integer tag
 * is fixed at construction, and each overridden method switches on it to decide what to do with
 * the payload. Each branch casts the payload, and in most branches also the incoming argument, to
 * the type that branch expects, so a tag paired with the wrong payload fails at the cast. The
 * secondary constructors discard most of their arguments and only pick a fixed tag and payload.
 * commitContentFromIme and onMessage ignore the tag and treat the payload as one fixed type.
 */
package app.dispatch

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.core.view.ContentInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import app.analytics.AnalyticsEvent
import app.analytics.MetricsCollector
import app.async.AsyncResultHandler
import app.bridge.ReplyCallback
import app.bridge.ServiceApiHolder
import app.bridge2.PageLoader
import app.bridge2.ReplyTask
import app.captions.CaptionReader
import app.common.DataBuffer
import app.common.ListenerEvent
import app.consumers.TimedDataConsumer
import app.credentials.ClearResultHandler
import app.credentials.CreateResultHandler
import app.credentials.SignInResultHandler
import app.cues.CueGroup
import app.errors.ExtractionException
import app.extractor.ExtractorFactory
import app.extractor.Extractor
import app.inputcontent.ContentInfo
import app.loading.LoadInfo
import app.media.AudioAttributes
import app.media.MediaMetadata
import app.media.Metadata
import app.media.PlaybackInfo
import app.media.PlayerListener
import app.mediautil.CaptionParser
import app.primary.PrimaryService
import app.primaryextract.PrimaryExtractor
import app.results.ResultHandler
import app.secondary.SecondaryService
import app.secondaryextract.SecondaryExtractor
import app.secondarylinks.SecondaryLinks
import app.source.LoadEvent
import app.tasks.TaskResultHandler
import app.updates.UpdateResultHandler
import app.viewcompat.ContentBuilder
import app.viewcompat.LegacyContentBuilder
import app.viewcompat.ViewContent
import app.widget.ContentEditText
import com.google.android.gms.tasks.OnSuccessListener
import io.flutter.plugin.common.BasicMessageChannel
import java.io.IOException
import links.LinkFactories

/**
 * One callback type for many interfaces; [tag] selects what each callback does with [payload].
 */
class TaggedCallback(payload: Any?, tag: Int) :
    ListenerEvent, TimedDataConsumer, BasicMessageChannel.MessageHandler<Any?>, ExtractorFactory, OnSuccessListener<Any?> {

    /**
     * Read by create, consume, invoke and onSuccess. Nothing checks that it matches the payload's
     * actual type.
     */
    @JvmField
    val tag: Int = tag

    /**
     * Its expected type depends on tag. Branches that cast to a non-null type fail on a null
     * payload, for example tags 3, 7 and 8 in invoke and 21 in onSuccess.
     */
    @JvmField
    val payload: Any? = payload

    /**
     * Only loadInfo is kept. With tag 8, invoke later copies its type into the collector, while
     * eventTime, loadEvent, error and canceled are dropped.
     */
    constructor(eventTime: AnalyticsEvent?, loadEvent: LoadEvent?, loadInfo: LoadInfo?, error: IOException?, canceled: Boolean) : this(loadInfo, 8)

    /**
     * eventTime is accepted but not stored.
     */
    constructor(eventTime: AnalyticsEvent?, payload: Any?, tag: Int) : this(payload, tag)

    /**
     * value is discarded. Tag 9 lands in invoke's else branch, which changes no state.
     */
    constructor(eventTime: AnalyticsEvent?, payload: Any?, value: Long) : this(payload, 9)

    /**
     * Tag 17 is the one value that sends create down the secondary branch.
     */
    constructor(service: SecondaryService?) : this(service, 17) {
        // Touches the link factory so its holder is initialised
        SecondaryLinks.factory
    }

    @Throws(ExtractionException::class)
    override fun create(url: String?, id: String?): Extractor {
        // Tag 17 resolves id through the secondary factory. Every other tag resolves url
        // through the primary factory.
        when (tag) {
            17 -> {
                val service = payload as SecondaryService?
                val factory = SecondaryLinks.factory
                // url is not used on this path.
                return SecondaryExtractor(service, factory.fromId(id))
            }
            else -> {
                val service = payload as PrimaryService?
                val factory = LinkFactories.STREAM
                // id is not used here. Any tag except 17, including tags meant for other
                // interfaces, reaches this cast to PrimaryService.
                return PrimaryExtractor(service, factory.fromUrl(url))
            }
        }
    }

    override fun consume(
        timeUs: Long,
        data: DataBuffer?,
    ) {
        // Both branches need a non-null CaptionReader payload and hand its outputs to the parser.
        // Tag 11 uses consume, and every other tag uses consumeCcData.
        when (tag) {
            11 -> CaptionParser.consume(timeUs, data, (payload as CaptionReader).outputs)
            else -> CaptionParser.consumeCcData(timeUs, data, (payload as CaptionReader).outputs)
        }
    }

    /**
     * Returns false if the permission request throws. Otherwise it returns true only when
     * ViewContent.performReceiveContent returns null. The payload may be null, and it is passed on
     * to that call as is.
     */
    fun commitContentFromIme(inputContent: ContentWrapper, flags: Int, bundle: Bundle?): Boolean {
        val view = payload as ContentEditText?
        val sdkInt = Build.VERSION.SDK_INT
        var extras = bundle
        // The permission is requested only on API 25+ with the read-URI grant flag set. If it fails,
        // false is returned and no content is delivered. The extras are copied into a new Bundle, so
        // the caller's bundle is never modified.
        if (sdkInt >= Build.VERSION_CODES.N_MR1 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                (inputContent.wrapped as ContentInfo).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            // The unwrapped object travels in the copied extras, so the receiver gets it together
            // with the clip.
            val parcelable = (inputContent.wrapped as ContentInfo).unwrap() as Parcelable?
            extras = if (extras == null) {
                Bundle()
            } else {
                Bundle(extras)
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val info = inputContent.wrapped as ContentInfo
        // The clip holds only the description and the content URI. The link URI is attached
        // separately through the builder below.
        val clipData = ClipData(info.getDescription(), ClipData.Item(info.getContentUri()))
        val builder: ContentBuilder
        // API 31+ uses ContentWrapper and older versions use the legacy builder. Both get the
        // input-method source and the same link and extras.
        if (sdkInt >= Build.VERSION_CODES.S) {
            builder = ContentWrapper(clipData, ContentInfoCompat.SOURCE_INPUT_METHOD)
        } else {
            val legacy = LegacyContentBuilder()
            builder = legacy
            legacy.clip = clipData
            legacy.source = ContentInfoCompat.SOURCE_INPUT_METHOD
        }
        builder.setLinkUri(info.getLinkUri())
        builder.setExtras(extras)
        return ViewContent.performReceiveContent(view, builder.build()) == null
    }

    /**
     * Tags 0–4 and 6–8 have their own branches, while tag 5 and all others fall into else. Tags
     * 0–4 notify a PlayerListener, and tags 6–8 update a MetricsCollector.
     */
    override fun invoke(o: Any?) {
        when (tag) {
            0 -> {
                val metadata = payload as MediaMetadata?
                (o as PlayerListener).onMediaMetadataChanged(metadata)
            }
            1 -> {
                val attributes = payload as AudioAttributes?
                (o as PlayerListener).onAudioAttributesChanged(attributes)
            }
            2 -> {
                val cues = payload as CueGroup?
                (o as PlayerListener).onCues(cues)
            }
            3 -> {
                // Reads the player's metadata at the moment of dispatch instead of a value stored
                // at construction.
                val holder = payload as PlayerHolder
                (o as PlayerListener).onMediaMetadataChanged(holder.player.mediaMetadata)
            }
            4 -> {
                val metadata = payload as Metadata?
                (o as PlayerListener).onMetadata(metadata)
            }
            6 -> {
                val info = payload as PlaybackInfo?
                (o as MetricsCollector).playbackInfo = info
            }
            7 -> {
                // Counts are added, not assigned, so repeated dispatches accumulate. Tags 6 and 8
                // overwrite their fields instead.
                val counters = payload as FrameCounters
                val collector = o as MetricsCollector
                collector.droppedFrames += counters.droppedBuffers
                collector.renderedFrames += counters.renderedBuffers
            }
            8 -> {
                val loadInfo = payload as LoadInfo
                val collector = o as MetricsCollector
                collector.loadType = loadInfo.type
            }
            else -> {
                // Only asserts the argument's type: a non-collector throws ClassCastException and
                // nothing is updated.
                o as MetricsCollector
            }
        }
    }

    /**
     * Ignores both the incoming message and the tag. The payload must be a ServiceApiHolder that
     * is also a PageLoader. The reply is not sent here; it is wrapped in a tag-22 ReplyCallback
     * and answered later by the ReplyTask running on the loader's executor.
     */
    override fun onMessage(obj: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val serviceApiHolder = payload as ServiceApiHolder
        val replyCallback = ReplyCallback(reply, 22)
        val pageLoader = serviceApiHolder as PageLoader
        pageLoader.executor.execute(ReplyTask(0, pageLoader, replyCallback))
    }

    /**
     * Tags 18–20 forward the result to the credential provider's static helpers with a possibly
     * null handler. Tags 24, 25 and 27 use their own handler types. Tags 21, 23, 26, 28 and every
     * unlisted tag invoke a non-null ResultHandler.
     */
    override fun onSuccess(result: Any?) {
        when (tag) {
            18 -> {
                val handler = payload as SignInResultHandler?
                CredentialProviderPlayServicesImpl.`$r8$lambda$wNyRQU4FRR3qZkFIXqBcIQRWXcc`(handler, result)
            }
            19 -> {
                val handler = payload as CreateResultHandler?
                CredentialProviderPlayServicesImpl.`$r8$lambda$wBiSTxUbOhG0ep8ucfM6ivfiSz8`(handler, result)
            }
            20 -> {
                val handler = payload as ClearResultHandler?
                CredentialProviderPlayServicesImpl.`$r8$lambda$NQbSk4pvJcM237tlhW3qXRMIF0Y`(handler, result)
            }
            21 -> {
                val handler = payload as ResultHandler
                handler.invoke(result)
            }
            23 -> {
                val handler = payload as ResultHandler
                handler.invoke(result)
            }
            24 -> {
                val handler = payload as TaskResultHandler
                handler.invoke(result)
            }
            25 -> {
                val handler = payload as AsyncResultHandler
                handler.invoke(result)
            }
            26 -> {
                val handler = payload as ResultHandler
                handler.invoke(result)
            }
            27 -> {
                val update = payload as UpdateResultHandler
                update.invoke(result)
            }
            28 -> {
                val handler = payload as ResultHandler
                handler.invoke(result)
            }
            else -> {
                val handler = payload as ResultHandler
                handler.invoke(result)
            }
        }
    }
}
