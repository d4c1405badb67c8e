/*
 * Gathers stateless platform helpers in a companion object and defines an abstract operation that
 * answers through a MethodResult. The helpers cover manifest-based permission lookup, conversion
 * of stream, comment, playlist, channel and page objects into bridge DTOs, parcel null markers,
 * number comparisons, text-view padding and metrics, an HTML parse loop and a transport-stream
 * clock reader. The only shared mutable state is the reflection cache for Trace, which
 * isTraceEnabled fills on first use. Instances carry an operation id, read named arguments from
 * their subclass and forward every success or error to the MethodResult that getOperationResult
 * returns.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Paint
import android.icu.text.DecimalFormatSymbols
import android.media.AudioDeviceInfo
import android.media.MicrophoneInfo
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.os.Trace
import android.text.InputType
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.ActionMode
import android.view.View
import android.widget.TextView
import bytes.ArrayChecks
import app.bridge.AudioStreamDto
import app.bridge.ChannelInfoItemDto
import app.bridge.CommentDto
import app.bridge.DetailsResult
import app.bridge.EnumOrdinalMap
import app.bridge.PageDto
import app.bridge.PlaylistItemDto
import app.bridge.SearchResult
import app.bridge.StreamInfoItemDto
import app.bridge.StreamListPageDto
import app.bridge.TabPageDto
import bytes.ByteString
import app.archive.ArchiveEntry
import checks.Conditions
import comments.CommentItem
import compat.ApiHelper
import dom.HtmlDocument
import app.dispatch.CheckFailedException
import html.HtmlEndTag
import html.HtmlParseContext
import html.HtmlReader
import html.HtmlStartTag
import html.HtmlToken
import html.HtmlTokenizer
import html.HtmlTreeBuilder
import html.ParserState
import identity.PackageIdentity
import items.ImageItem
import items.ItemWrapper
import items.ItemsPage
import items.Page
import links.UrlParser
import app.content.ContentTypeMapper
import media.TsPacketBuffer
import packages.PackageFlags
import permissions.PermissionRationale
import playlists.PlaylistItemSource
import result.MethodResult
import selection.ActionCallbackWrapper
import sql.SqlCommand
import streams.AudioStreamSource
import streams.StreamDetails
import streams.StreamItem
import text.TextLayoutParams
import trace.TraceHelper
import widget.CompatTextView
import java.io.Serializable
import java.io.StringReader
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Base type for a request that is also its own MethodResult. Subclasses supply the method name,
 * the arguments and the real result sink, and this class delegates replies to that sink.
 * operationId is fixed at construction and selects the toString format.
 */
abstract class CompatUtils(@JvmField val operationId: Int) : MethodResult {

    companion object {
        @JvmField
        var traceTagApp = 0L

        @JvmField
        var isTagEnabledMethod: Method? = null

        @JvmField
        var asyncTraceBeginMethod: Method? = null

        @JvmField
        var asyncTraceEndMethod: Method? = null

        @JvmStatic
        fun logReflectionError(methodName: String?, e: Exception) {
            if (e is InvocationTargetException) {
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                } else {
                    throw RuntimeException(e.cause)
                }
            } else Log.v("Trace", "Unable to call $methodName via reflection", e)
        }

        @JvmStatic
        fun isTraceEnabled(): Boolean {
            // From Q the check goes through TraceHelper without reflection. Only older releases
            // reach the cached reflective path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return TraceHelper.isEnabled()
            }
            try {
                if (isTagEnabledMethod == null) {
                    // The tag is read before the method is cached. If getField throws,
                    // isTagEnabledMethod stays null and both lookups run again on the next call,
                    // instead of invoking later with a tag of 0.
                    traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = Trace::class.java
                        .getMethod("isTagEnabled", java.lang.Long.TYPE)
                }
                // The static method is invoked with a null receiver and the cached tag, and the
                // result is cast to Boolean.
                return isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
            } catch (e: Exception) {
                // For an InvocationTargetException this call rethrows, so the false below is
                // returned only after a lookup or access failure.
                logReflectionError("isTagEnabled", e)
                return false
            }
        }

        @JvmStatic
        fun getLocationPermission(context: Context?, permission: String): String? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && isPermissionDeclared(context, null, permission)) {
                permission
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                when {
                    isPermissionDeclared(context, null, Manifest.permission.ACCESS_FINE_LOCATION) ->
                        Manifest.permission.ACCESS_FINE_LOCATION
                    isPermissionDeclared(context, null, Manifest.permission.ACCESS_COARSE_LOCATION) ->
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    else -> null
                }
            } else if (isPermissionDeclared(context, null, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Manifest.permission.ACCESS_FINE_LOCATION
            } else {
                null
            }
        }

        @JvmStatic
        fun isPermissionDeclared(
            context: Context?,
            existingPermissions: java.util.ArrayList<String>?,
            permission: String
        ): Boolean {
            try {
                // Checked first, so a permission the caller has already gathered counts without
                // touching the PackageManager. A null list is skipped by the safe call.
                if (existingPermissions?.contains(permission) == true) {
                    return true
                }
                if (context == null) {
                    Log.d(
                        "permissions_handler",
                        "Unable to detect current Activity or App Context."
                    )
                    return false
                }
                val packageManager: PackageManager = context.packageManager
                // TIRAMISU and later pass the flags object from PackageFlags. Older releases pass
                // the int flag GET_PERMISSIONS, which makes the PackageManager fill
                // requestedPermissions.
                val packageInfo: PackageInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    packageManager.getPackageInfo(context.packageName, PackageFlags.permissionFlags())
                } else {
                    packageManager.getPackageInfo(
                        context.packageName,
                        PackageManager.GET_PERMISSIONS
                    )
                }
                if (packageInfo == null) {
                    Log.d(
                        "permissions_handler",
                        "Unable to get Package info, will not be able to determine permissions to request."
                    )
                    return false
                }
                // requestedPermissions is null when the manifest requests nothing. orEmpty turns
                // that into an empty list, so contains returns false.
                val requestedPermissions =
                    ArrayList(listOf(*packageInfo.requestedPermissions.orEmpty()))
                if (requestedPermissions.contains(permission)) {
                    return true
                }
            } catch (e: Exception) {
                Log.d("permissions_handler", "Unable to check manifest for permission: ", e)
            }
            return false
        }

        @JvmStatic
        fun getRequiredPermissions(context: Context?, permissionType: Int): java.util.ArrayList<String>? {
            val requiredPermissions = java.util.ArrayList<String>()
            when (permissionType) {
                1 -> {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.CAMERA)) {
                        requiredPermissions.add(Manifest.permission.CAMERA)
                    }
                }
                // Codes 7 and 14 share one branch, and both resolve to RECORD_AUDIO alone.
                7, 14 -> {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.RECORD_AUDIO)) {
                        requiredPermissions.add(Manifest.permission.RECORD_AUDIO)
                    }
                }
                2 -> {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.READ_CONTACTS)) {
                        requiredPermissions.add(Manifest.permission.READ_CONTACTS)
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.WRITE_CONTACTS)) {
                        requiredPermissions.add(Manifest.permission.WRITE_CONTACTS)
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.GET_ACCOUNTS)) {
                        requiredPermissions.add(Manifest.permission.GET_ACCOUNTS)
                    }
                }
                4 -> {
                    // From Q, code 4 asks for ACCESS_BACKGROUND_LOCATION only. Before Q it falls
                    // back to the same coarse and fine pair that codes 3 and 5 return.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                            requiredPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        }
                    } else {
                        if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                        }
                        if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                        }
                    }
                }
                3, 5 -> {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                }
                8 -> {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.READ_PHONE_STATE)) {
                        requiredPermissions.add(Manifest.permission.READ_PHONE_STATE)
                    }
                    // READ_PHONE_NUMBERS is added only above Q (strictly greater), and
                    // ANSWER_PHONE_CALLS only from O. So the list for code 8 grows with the
                    // release, up to eight entries when all are declared.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q &&
                        isPermissionDeclared(context, requiredPermissions, Manifest.permission.READ_PHONE_NUMBERS)
                    ) {
                        requiredPermissions.add(Manifest.permission.READ_PHONE_NUMBERS)
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.CALL_PHONE)) {
                        requiredPermissions.add(Manifest.permission.CALL_PHONE)
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.READ_CALL_LOG)) {
                        requiredPermissions.add(Manifest.permission.READ_CALL_LOG)
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.WRITE_CALL_LOG)) {
                        requiredPermissions.add(Manifest.permission.WRITE_CALL_LOG)
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.ADD_VOICEMAIL)) {
                        requiredPermissions.add(Manifest.permission.ADD_VOICEMAIL)
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.USE_SIP)) {
                        requiredPermissions.add(Manifest.permission.USE_SIP)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.ANSWER_PHONE_CALLS)) {
                            requiredPermissions.add(Manifest.permission.ANSWER_PHONE_CALLS)
                        }
                    }
                }
                13 -> {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.SEND_SMS)) {
                        requiredPermissions.add(Manifest.permission.SEND_SMS)
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.RECEIVE_SMS)) {
                        requiredPermissions.add(Manifest.permission.RECEIVE_SMS)
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.READ_SMS)) {
                        requiredPermissions.add(Manifest.permission.READ_SMS)
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.RECEIVE_WAP_PUSH)) {
                        requiredPermissions.add(Manifest.permission.RECEIVE_WAP_PUSH)
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.RECEIVE_MMS)) {
                        requiredPermissions.add(Manifest.permission.RECEIVE_MMS)
                    }
                }
                15 -> {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                    }
                    // WRITE_EXTERNAL_STORAGE is requested only below Q, or on Q itself while the
                    // app still runs with legacy external storage. From R on, code 15 yields at
                    // most READ_EXTERNAL_STORAGE.
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                                Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && Environment.isExternalStorageLegacy()) &&
                        isPermissionDeclared(context, requiredPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) {
                        requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                }
                16 -> {
                    if (isPermissionDeclared(context, requiredPermissions,
                            Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)) {
                        requiredPermissions.add(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    }
                }
                18 -> {
                    // Below Q, code 18 returns null rather than an empty list, the same result
                    // that codes 6, 11 and 20 give on every release.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        return null
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.ACCESS_MEDIA_LOCATION)) {
                        requiredPermissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
                    }
                }
                12 -> {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.BODY_SENSORS)) {
                        requiredPermissions.add(Manifest.permission.BODY_SENSORS)
                    }
                }
                // These codes never produce a list. The null result is returned before any
                // manifest check.
                6, 11, 20 -> {
                    return null
                }
                9 -> {
                    // The media-specific read permissions for codes 9, 32 and 33 apply only from
                    // TIRAMISU. On older releases these codes return an empty list.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.READ_MEDIA_IMAGES)) {
                            requiredPermissions.add(Manifest.permission.READ_MEDIA_IMAGES)
                        }
                    }
                }
                32 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.READ_MEDIA_VIDEO)) {
                            requiredPermissions.add(Manifest.permission.READ_MEDIA_VIDEO)
                        }
                    }
                }
                21 -> {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.BLUETOOTH)) {
                        requiredPermissions.add(Manifest.permission.BLUETOOTH)
                    }
                }
                28 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // For codes 28, 29 and 30 the candidate comes from getLocationPermission.
                        // On S or later, an undeclared Bluetooth permission can therefore be
                        // replaced by ACCESS_FINE_LOCATION if that is declared. Below S these
                        // codes yield an empty list.
                        val permission = getLocationPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                        if (permission != null) {
                            requiredPermissions.add(permission)
                        }
                    }
                }
                30 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val permission = getLocationPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                    if (permission != null) {
                        requiredPermissions.add(permission)
                    }
                }
                31 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.NEARBY_WIFI_DEVICES)) {
                        requiredPermissions.add(Manifest.permission.NEARBY_WIFI_DEVICES)
                    }
                }
                29 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val permission = getLocationPermission(context, Manifest.permission.BLUETOOTH_ADVERTISE)
                        if (permission != null) {
                            requiredPermissions.add(permission)
                        }
                    }
                }
                17 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.POST_NOTIFICATIONS)) {
                        requiredPermissions.add(Manifest.permission.POST_NOTIFICATIONS)
                    }
                }
                // Codes 0 and 37 both yield the write and read calendar pair. Code 36, further
                // down, yields WRITE_CALENDAR alone.
                0, 37 -> {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.WRITE_CALENDAR)) {
                        requiredPermissions.add(Manifest.permission.WRITE_CALENDAR)
                    }
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.READ_CALENDAR)) {
                        requiredPermissions.add(Manifest.permission.READ_CALENDAR)
                    }
                }
                19 -> {
                    // Like code 18, code 19 returns null below Q instead of an empty list.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        return null
                    }
                    if (isPermissionDeclared(
                            context,
                            requiredPermissions,
                            Manifest.permission.ACTIVITY_RECOGNITION
                        )
                    ) {
                        requiredPermissions.add(Manifest.permission.ACTIVITY_RECOGNITION)
                    }
                }
                33 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.READ_MEDIA_AUDIO)) {
                        requiredPermissions.add(Manifest.permission.READ_MEDIA_AUDIO)
                    }
                }
                35 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.BODY_SENSORS_BACKGROUND)) {
                            requiredPermissions.add(Manifest.permission.BODY_SENSORS_BACKGROUND)
                        }
                    }
                }
                // MANAGE_EXTERNAL_STORAGE is considered only from R on. The codes after it (23,
                // 34, 24, 27, 36) check their single permission on every release.
                22 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        requiredPermissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    }
                }
                23 -> if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    requiredPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW)
                }
                34 -> if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.SCHEDULE_EXACT_ALARM)) {
                    requiredPermissions.add(Manifest.permission.SCHEDULE_EXACT_ALARM)
                }
                24 -> if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                    requiredPermissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                }
                27 -> if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.ACCESS_NOTIFICATION_POLICY)) {
                    requiredPermissions.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY)
                }
                36 -> if (isPermissionDeclared(context, requiredPermissions, Manifest.permission.WRITE_CALENDAR)) {
                    requiredPermissions.add(Manifest.permission.WRITE_CALENDAR)
                }
            }
            // Reached by every code that did not return null early, unknown ones included, which
            // leave the list empty.
            return requiredPermissions
        }

        @JvmStatic
        fun truncateTo127(s: String): String =
            when {
                s.length > 127 -> s.substring(0, 127)
                else -> s
            }

        @JvmStatic
        fun imageUrls(images: List<ImageItem>): ArrayList<String?> {
            val urls = ArrayList<String?>(images.size)
            for (image in images) {
                urls.add(image.url)
            }
            return urls
        }

        @JvmStatic
        fun insetsTypeIndex(type: Int): Int {
            return when (type) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                512 -> 9
                else -> throw IllegalArgumentException(
                    app.dispatch.Utils.concatObject(type, "type needs to be >= FIRST and <= LAST, type=")
                )
            }
        }

        @JvmStatic
        fun toIntegerList(values: IntArray): ArrayList<Int> {
            val list: List<Int> = when (values.size) {
                0 -> emptyList()
                1 -> singletonListOf(values[0])
                else -> {
                    val copy = ArrayList<Int>(values.size)
                    for (value in values) {
                        copy.add(value)
                    }
                    copy
                }
            }
            return ArrayList(list)
        }

        /** A one-element list holding the element, null included: pigeon's success reply. */
        @JvmStatic
        fun <T> singletonListOf(element: T): List<T> {
            return java.util.Collections.singletonList(element)
        }

        @JvmStatic
        fun toAudioStreamDto(stream: AudioStreamSource): AudioStreamDto {
            // format is read outside any try, so an exception here reaches the caller. A null
            // format makes the three format-derived fields null.
            val format = stream.format
            var trackType: String? = null
            var url: String? = null
            try {
                url = stream.content
            } catch (e: Exception) {
            }
            var bitrate: Long? = null
            try {
                bitrate = stream.bitrate.toLong()
            } catch (e: Exception) {
            }
            var formatName: String? = null
            try {
                formatName = format?.name
            } catch (e: Exception) {
            }
            var suffix: String? = null
            try {
                suffix = format?.suffix
            } catch (e: Exception) {
            }
            var mimeType: String? = null
            try {
                mimeType = format?.mimeType
            } catch (e: Exception) {
            }
            var codec: String? = null
            try {
                codec = stream.codec
            } catch (e: Exception) {
            }
            var language: String? = null
            try {
                val locale = stream.audioLocale
                language = locale?.language
            } catch (e: Exception) {
            }
            try {
                // Track type 0 leaves trackType null and types 1 to 4 map to the names below. Any
                // other code throws inside the try, is swallowed, and also leaves trackType null.
                when (stream.audioTrackType) {
                    0 -> {}
                    1 -> trackType = "ORIGINAL"
                    2 -> trackType = "DUBBED"
                    3 -> trackType = "DESCRIPTIVE"
                    4 -> trackType = "SECONDARY"
                    else -> throw NullPointerException()
                }
            } catch (e: Exception) {
            }
            return AudioStreamDto(url, bitrate, formatName, suffix, mimeType, codec, language, trackType)
        }

        @JvmStatic
        fun toChannelItemDto(item: ArchiveEntry): ChannelInfoItemDto {
            var verified: Boolean? = null
            var url: String? = null
            try {
                url = item.url
            } catch (e: Exception) {
            }
            var name: String? = null
            try {
                name = item.name
            } catch (e: Exception) {
            }
            var description: String? = null
            try {
                description = item.label
            } catch (e: Exception) {
            }
            var thumbnails: ArrayList<String?>? = null
            try {
                thumbnails = imageUrls(item.thumbnails)
            } catch (e: Exception) {
            }
            var subscriberCount: Long? = null
            try {
                subscriberCount = item.offset
            } catch (e: Exception) {
            }
            var streamCount: Long? = null
            try {
                streamCount = item.size
            } catch (e: Exception) {
            }
            try {
                verified = item.deleted
            } catch (e: Exception) {
            }
            return ChannelInfoItemDto(url, name, description, thumbnails, subscriberCount, streamCount, verified)
        }

        @JvmStatic
        fun toCommentDto(comment: CommentItem): CommentDto {
            var streamPosition: Long? = null
            var commentId: String? = null
            try {
                commentId = comment.commentId
            } catch (e: Exception) {
            }
            var commentText: String? = null
            try {
                val text = comment.commentText
                // A null text object leaves commentText null instead of failing.
                commentText = text?.content
            } catch (e: Exception) {
            }
            var uploaderName: String? = null
            try {
                uploaderName = comment.uploaderName
            } catch (e: Exception) {
            }
            var uploaderAvatars: ArrayList<String?>? = null
            try {
                uploaderAvatars = imageUrls(comment.uploaderAvatars)
            } catch (e: Exception) {
            }
            var uploaderUrl: String? = null
            try {
                uploaderUrl = comment.uploaderUrl
            } catch (e: Exception) {
            }
            var textualUploadDate: String? = null
            try {
                textualUploadDate = comment.textualUploadDate
            } catch (e: Exception) {
            }
            var likeCount: Long? = null
            try {
                likeCount = comment.likeCount.toLong()
            } catch (e: Exception) {
            }
            var heartedByUploader: Boolean? = null
            try {
                heartedByUploader = comment.heartedByUploader
            } catch (e: Exception) {
            }
            var pinned: Boolean? = null
            try {
                pinned = comment.pinned
            } catch (e: Exception) {
            }
            var replyCount: Long? = null
            try {
                replyCount = comment.replyCount.toLong()
            } catch (e: Exception) {
            }
            var channelOwner: Boolean? = null
            try {
                channelOwner = comment.channelOwner
            } catch (e: Exception) {
            }
            var hasCreatorReply: Boolean? = null
            try {
                // Always false; nothing is read from the comment for this field.
                hasCreatorReply = false
            } catch (e: Exception) {
            }
            try {
                streamPosition = comment.streamPosition.toLong()
            } catch (e: Exception) {
            }
            return CommentDto(
                uploaderName, commentText, textualUploadDate, uploaderAvatars, uploaderUrl, commentId,
                likeCount, heartedByUploader, pinned, replyCount, channelOwner, hasCreatorReply, streamPosition
            )
        }

        @JvmStatic
        fun toPageDto(page: Page?): PageDto? {
            var body: ByteArray? = null
            if (page == null) {
                return null
            }
            var url: String? = null
            try {
                url = page.url
            } catch (e: Exception) {
            }
            var id: String? = null
            try {
                id = page.id
            } catch (e: Exception) {
            }
            var ids: List<String?>? = null
            try {
                ids = page.ids
            } catch (e: Exception) {
            }
            var cookies: Map<String?, String?>? = null
            try {
                cookies = page.cookies
            } catch (e: Exception) {
            }
            try {
                body = page.body
            } catch (e: Exception) {
            }
            return PageDto(url, id, ids, cookies, body)
        }

        @JvmStatic
        fun toPlaylistItemDto(item: PlaylistItemSource): PlaylistItemDto {
            var streamCount: Long? = null
            var url: String? = null
            try {
                url = item.url
            } catch (e: Exception) {
            }
            var name: String? = null
            try {
                name = item.name
            } catch (e: Exception) {
            }
            var uploaderName: String? = null
            try {
                uploaderName = item.uploaderName
            } catch (e: Exception) {
            }
            var thumbnails: ArrayList<String?>? = null
            try {
                thumbnails = imageUrls(item.thumbnails)
            } catch (e: Exception) {
            }
            try {
                streamCount = item.streamCount
            } catch (e: Exception) {
            }
            return PlaylistItemDto(url, name, uploaderName, thumbnails, streamCount)
        }

        @JvmStatic
        fun toStreamItemDto(item: StreamItem): StreamInfoItemDto {
            val url = item.url
            var thumbnails: ArrayList<String?>? = null
            var id: String? = null
            try {
                id = UrlParser.DEFAULT.fromUrl(url).id
            } catch (e: Exception) {
            }
            var name: String? = null
            try {
                name = item.name
            } catch (e: Exception) {
            }
            var uploaderName: String? = null
            try {
                uploaderName = item.uploaderName
            } catch (e: Exception) {
            }
            var uploaderUrl: String? = null
            try {
                uploaderUrl = item.uploaderUrl
            } catch (e: Exception) {
            }
            var uploaderAvatars: ArrayList<String?>? = null
            try {
                uploaderAvatars = imageUrls(item.uploaderAvatars)
            } catch (e: Exception) {
            }
            var textualUploadDate: String? = null
            try {
                textualUploadDate = item.textualUploadDate
            } catch (e: Exception) {
            }
            var uploadDate: String? = null
            try {
                val date = item.uploadDate
                uploadDate = if (date != null) {
                    // The upload instant is rendered at UTC with ISO_DATE_TIME, so the string ends
                    // in "Z" rather than a local offset. A null date stays null.
                    date.instant.atOffset(ZoneOffset.UTC)?.format(DateTimeFormatter.ISO_DATE_TIME)
                } else {
                    null
                }
            } catch (e: Exception) {
            }
            var duration: Long? = null
            try {
                duration = item.duration
            } catch (e: Exception) {
            }
            var viewCount: Long? = null
            try {
                viewCount = item.viewCount
            } catch (e: Exception) {
            }
            var isShort: Boolean? = null
            try {
                isShort = item.isShortFormContent
            } catch (e: Exception) {
            }
            try {
                thumbnails = imageUrls(item.thumbnails)
            } catch (e: Exception) {
            }
            return StreamInfoItemDto(
                url, id, name, uploaderName, uploaderUrl, uploaderAvatars, textualUploadDate, uploadDate,
                duration, viewCount, isShort, thumbnails
            )
        }

        @JvmStatic
        fun toDetailsResult(details: StreamDetails): DetailsResult {
            var supportInfo: String? = null
            var id: String? = null
            try {
                id = details.id
            } catch (e: Exception) {
            }
            var url: String? = null
            try {
                url = details.url
            } catch (e: Exception) {
            }
            var name: String? = null
            try {
                name = details.name
            } catch (e: Exception) {
            }
            var uploaderName: String? = null
            try {
                uploaderName = details.uploaderName
            } catch (e: Exception) {
            }
            var uploaderUrl: String? = null
            try {
                uploaderUrl = details.uploaderUrl
            } catch (e: Exception) {
            }
            var uploaderAvatars: ArrayList<String?>? = null
            try {
                uploaderAvatars = imageUrls(details.uploaderAvatars)
            } catch (e: Exception) {
            }
            var textualUploadDate: String? = null
            try {
                textualUploadDate = details.textualUploadDate
            } catch (e: Exception) {
            }
            var description: String? = null
            try {
                // Only the content string of the description object is sent. If the getter throws,
                // description stays null.
                description = details.description.content
            } catch (e: Exception) {
            }
            var duration: Long? = null
            try {
                duration = details.duration
            } catch (e: Exception) {
            }
            var viewCount: Long? = null
            try {
                viewCount = details.viewCount
            } catch (e: Exception) {
            }
            var likeCount: Long? = null
            try {
                likeCount = details.likeCount
            } catch (e: Exception) {
            }
            var dislikeCount: Long? = null
            try {
                dislikeCount = details.dislikeCount
            } catch (e: Exception) {
            }
            var category: String? = null
            try {
                category = details.category
            } catch (e: Exception) {
            }
            var ageLimit: Long? = null
            try {
                ageLimit = details.ageLimit.toLong()
            } catch (e: Exception) {
            }
            var tags: List<String?>? = null
            try {
                tags = details.tags.toList()
            } catch (e: Exception) {
            }
            var thumbnails: ArrayList<String?>? = null
            try {
                thumbnails = imageUrls(details.thumbnails)
            } catch (e: Exception) {
            }
            var streamType: String? = null
            try {
                val type = details.streamType
                // Code 0 means no stream type and gives null, and codes 1 to 7 map to the names
                // below. Any other code throws inside the try and also ends as null. Privacy
                // further down uses the same shape with codes 1 to 5.
                streamType = if (type != 0) {
                    when (type) {
                        1 -> "NONE"
                        2 -> "VIDEO_STREAM"
                        3 -> "AUDIO_STREAM"
                        4 -> "LIVE_STREAM"
                        5 -> "AUDIO_LIVE_STREAM"
                        6 -> "POST_LIVE_STREAM"
                        7 -> "POST_LIVE_AUDIO_STREAM"
                        else -> throw NullPointerException()
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
            }
            var hlsUrl: String? = null
            try {
                hlsUrl = details.hlsUrl
            } catch (e: Exception) {
            }
            var dashMpdUrl: String? = null
            try {
                dashMpdUrl = details.dashMpdUrl
            } catch (e: Exception) {
            }
            var shortFormContent: Boolean? = null
            try {
                // Always false; the details object is not consulted for this field.
                shortFormContent = false
            } catch (e: Exception) {
            }
            var uploaderVerified: Boolean? = null
            try {
                uploaderVerified = details.uploaderVerified
            } catch (e: Exception) {
            }
            var privacy: String? = null
            try {
                val level = details.privacy
                privacy = if (level != 0) {
                    when (level) {
                        1 -> "PUBLIC"
                        2 -> "UNLISTED"
                        3 -> "PRIVATE"
                        4 -> "INTERNAL"
                        5 -> "OTHER"
                        else -> throw NullPointerException()
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
            }
            var uploaderSubscriberCount: Long? = null
            try {
                uploaderSubscriberCount = details.uploaderSubscriberCount
            } catch (e: Exception) {
            }
            var subChannelName: String? = null
            try {
                subChannelName = details.subChannelName
            } catch (e: Exception) {
            }
            var subChannelUrl: String? = null
            try {
                subChannelUrl = details.subChannelUrl
            } catch (e: Exception) {
            }
            var subChannelAvatars: ArrayList<String?>? = null
            try {
                subChannelAvatars = imageUrls(details.subChannelAvatars)
            } catch (e: Exception) {
            }
            var licence: String? = null
            try {
                licence = details.licence
            } catch (e: Exception) {
            }
            try {
                supportInfo = details.supportInfo
            } catch (e: Exception) {
            }
            return DetailsResult(
                id, url, name, uploaderName, uploaderUrl, uploaderAvatars, textualUploadDate, description,
                duration, viewCount, likeCount, dislikeCount, category, ageLimit, tags, thumbnails, streamType,
                hlsUrl, dashMpdUrl, shortFormContent, uploaderVerified, privacy, uploaderSubscriberCount,
                subChannelName, subChannelUrl, subChannelAvatars, licence, supportInfo
            )
        }

        @JvmStatic
        fun minusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
            return if (element.key == key) EmptyCoroutineContext else element
        }

        @JvmStatic
        fun toPage(dto: PageDto): Page {
            val ids = dto.ids?.filterNotNull()
            val cookies = dto.cookies?.let { source ->
                source.entries.mapNotNull { (key, value) ->
                    if (key != null && value != null) Pair(key, value) else null
                }.toMap()
            }
            return Page(dto.url, dto.id, ids, cookies, dto.body)
        }

        @JvmStatic
        fun parseHtml(html: String): HtmlDocument {
            val builder = HtmlTreeBuilder()
            val input = StringReader(html)
            val parseContext = HtmlParseContext(builder)
            val document = HtmlDocument()
            builder.document = document
            document.parser = parseContext
            builder.parser = parseContext
            builder.settings = parseContext.settings
            val reader = HtmlReader(input)
            builder.reader = reader
            // No newline positions are recorded for this reader.
            reader.newlinePositions = null
            builder.tokenizer = HtmlTokenizer(builder)
            builder.stack = ArrayList(32)
            builder.namespace = parseContext.defaultNamespace()
            val startTag = HtmlStartTag(2, builder)
            builder.startTag = startTag
            // currentToken starts as the reusable start-tag object, whose type is 2, not 7, so the
            // first pass of the loop goes to the tokenizer branch.
            builder.currentToken = startTag
            builder.baseUri = ""
            builder.state = ParserState.Initial
            builder.originalState = null
            builder.baseUriSetFromDoc = false
            builder.headElement = null
            builder.formElement = null
            builder.formattingElements = ArrayList()
            builder.templateModes = ArrayList()
            builder.pendingTableCharacters = ArrayList()
            builder.endTag = HtmlEndTag(3, builder)
            builder.framesetOk = true
            builder.fosterInserts = false
            while (true) {
                // Token type 7 marks the end of input: unwind the stack, then release the reader.
                if (builder.currentToken.type == 7) {
                    // Shutdown takes several passes. Each pass pops one element while the stack is
                    // non-empty. Once it is empty the stack is set to null. The pass after that
                    // sees null, closes the reader, clears the tokenizer and stack, and returns
                    // the document.
                    val stack = builder.stack
                    if (stack == null) {
                        val openReader = builder.reader
                        if (openReader != null) {
                            openReader.close()
                            builder.reader = null
                            builder.tokenizer = null
                            builder.stack = null
                        }
                        return builder.document
                    }
                    if (stack.isEmpty()) {
                        builder.stack = null
                        continue
                    }
                    builder.pop()
                    continue
                }
                val tokenizer = builder.tokenizer
                val pendingCharacters = tokenizer.charPending
                var token: HtmlToken = pendingCharacters
                // The tokenizer state machine keeps reading until some state marks a token as
                // ready to emit.
                while (!tokenizer.isEmitPending) {
                    tokenizer.state.read(tokenizer, tokenizer.reader)
                }
                // Buffered character data goes out first. If charPending holds text, it becomes
                // this pass's token and isEmitPending stays true, so the next pass skips reading
                // and emits the pending tag. The flag is cleared and the pending token taken only
                // when no characters are buffered.
                if (!pendingCharacters.data.hasContent()) {
                    tokenizer.isEmitPending = false
                    token = tokenizer.emitPending
                }
                builder.currentToken = token
                builder.process(token)
                // The token objects are reused, so each is reset after processing, before the
                // tokenizer fills it again.
                token.reset()
            }
        }

        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        fun sha256Pin(certificate: X509Certificate): String {
            val encoded = certificate.publicKey.encoded
            val length = encoded.size
            ArrayChecks.checkOffsetAndCount(encoded.size, 0, length)
            val bytes = encoded.copyOfRange(0, length)
            val publicKey = ByteString(bytes)
            val digest = MessageDigest.getInstance("SHA-256")
            // publicKey.size() equals the copied length, so the digest covers every key byte.
            digest.update(bytes, 0, publicKey.size())
            val hash = digest.digest()
            return "sha256/" + ByteString(hash).base64()
        }

        @JvmStatic
        fun readPcrFromPacket(packet: TsPacketBuffer, startOfPacket: Int, pcrPid: Int): Long {
            packet.setPosition(startOfPacket)
            // Five bytes are needed: four header bytes plus the adaptation field length byte.
            if (packet.bytesLeft() < 5) {
                return -9223372036854775807L
            }
            // In the four header bytes, bit 0x800000 is the transport error indicator and the 13
            // bits under 0x1fff00 are the PID. For example, header bytes 47 01 00 30 give PID
            // (0x010000 shr 8) = 256, and 0x30 has the adaptation field bit 0x20 set.
            val header = packet.readInt()
            if ((0x800000 and header) != 0) {
                return -9223372036854775807L
            }
            if ((0x1fff00 and header) shr 8 != pcrPid) {
                return -9223372036854775807L
            }
            // 0x20 signals an adaptation field. Its length byte must be at least 7 to hold the
            // flags byte and six PCR bytes, and 0x10 in the flags byte is the PCR flag. The reads
            // happen inside the condition, so their order matters: each check moves the position
            // forward, leaving it at the PCR bytes.
            if ((header and 0x20) != 0 && packet.readUnsignedByte() >= 7 && packet.bytesLeft() >= 7 &&
                (packet.readUnsignedByte() and 0x10) == 16
            ) {
                val pcrBytes = ByteArray(6)
                packet.readBytes(0, 6, pcrBytes)
                // The six bytes hold the 33-bit base, then reserved bits and a 9-bit extension.
                // Shifting bytes 0 to 3 left by 25, 17, 9 and 1 and adding the top bit of byte 4
                // rebuilds the base and drops the extension. For example, bytes 00 00 00 01 80 00
                // give (1 shl 1) or 1 = 3.
                return ((pcrBytes[0].toLong() and 0xffL) shl 25) or ((pcrBytes[1].toLong() and 0xffL) shl 17) or
                        ((pcrBytes[2].toLong() and 0xffL) shl 9) or ((pcrBytes[3].toLong() and 0xffL) shl 1) or
                        ((pcrBytes[4].toLong() and 0xffL) shr 7)
            }
            return -9223372036854775807L
        }

        @JvmStatic
        fun setFirstBaselineToTopHeight(view: TextView, height: Int) {
            if (height < 0) {
                throw IllegalArgumentException()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ApiHelper.setFirstBaselineToTopHeight(view, height)
                return
            }
            val fontMetricsInt: Paint.FontMetricsInt = view.paint.fontMetricsInt
            val top = if (view.includeFontPadding) {
                fontMetricsInt.top
            } else {
                fontMetricsInt.ascent
            }
            if (height > Math.abs(top)) {
                view.setPadding(view.paddingLeft, height + top, view.paddingRight, view.paddingBottom)
            }
        }

        @JvmStatic
        fun setLastBaselineToBottomHeight(view: TextView, height: Int) {
            if (height < 0) {
                throw IllegalArgumentException()
            }
            val fontMetricsInt: Paint.FontMetricsInt = view.paint.fontMetricsInt
            val bottom = if (view.includeFontPadding) {
                fontMetricsInt.bottom
            } else {
                fontMetricsInt.descent
            }
            if (height > Math.abs(bottom)) {
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, height - bottom)
            }
        }

        @JvmStatic
        fun startsWith(data: ByteArray, prefix: ByteArray?): Boolean {
            if (prefix != null && data.size >= prefix.size) {
                for (i in prefix.indices) {
                    if (data[i] != prefix[i]) {
                        return false
                    }
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun toStreamListPageDto(page: ItemsPage<*>): StreamListPageDto {
            val streams = page.items.filterIsInstance<StreamItem>().map { toStreamItemDto(it) }
            return StreamListPageDto(streams, toPageDto(page.nextPage))
        }

        @JvmStatic
        fun strictestStatus(statuses: HashSet<Int>): Int {
            if (statuses.contains(4)) {
                return 4
            }
            if (statuses.contains(2)) {
                return 2
            }
            if (statuses.contains(0)) {
                return 0
            }
            if (statuses.contains(3)) {
                return 3
            }
            return 1
        }

        @JvmStatic
        fun toPermissionStatus(activity: Activity?, permission: String, grantResult: Int): Int {
            if (grantResult == -1) {
                return determineDeniedVariant(activity, permission)
            }
            return 1
        }

        @JvmStatic
        fun unwrapCustomSelectionActionModeCallback(callback: ActionMode.Callback?): ActionMode.Callback? {
            return if (callback is ActionCallbackWrapper && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) callback.wrappedCallback else callback
        }

        @JvmStatic
        fun <T> readTypedObject(parcel: Parcel, creator: Parcelable.Creator<T>): T? {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel)
            }
            return null
        }

        @JvmStatic
        fun checkCondition(argument: Any?, template: String?, condition: Boolean) {
            if (!condition) {
                throw CheckFailedException(MessageFormatter.format(template, argument))
            }
        }

        @JvmStatic
        fun <T> readOptionalParcelable(parcel: Parcel, creator: Parcelable.Creator<T>): T? {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel)
            }
            return null
        }

        @JvmStatic
        fun wrapCustomSelectionActionModeCallback(callback: ActionMode.Callback?, view: TextView): ActionMode.Callback? {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.O && sdkInt <= Build.VERSION_CODES.O_MR1 && callback !is ActionCallbackWrapper && callback != null) {
                return ActionCallbackWrapper(callback, view)
            }
            return callback
        }

        @JvmStatic
        fun toTabPageDto(items: List<*>, hasNextPage: Boolean?, nextPage: PageDto?): TabPageDto {
            val streams = ArrayList<StreamInfoItemDto>()
            val playlists = ArrayList<PlaylistItemDto>()
            val channels = ArrayList<ChannelInfoItemDto>()
            for (item in items as List<ItemWrapper>) {
                val type = item.type
                val mapped = if (type == 0) -1 else EnumOrdinalMap.ordinals[ContentTypeMapper.ordinal(type)]
                when (mapped) {
                    1 -> streams.add(toStreamItemDto(item as StreamItem))
                    2 -> playlists.add(toPlaylistItemDto(item as PlaylistItemSource))
                    3 -> channels.add(toChannelItemDto(item as ArchiveEntry))
                }
            }
            return TabPageDto(streams, playlists, channels, hasNextPage, nextPage)
        }

        @JvmStatic
        fun writeTypedObject(parcel: Parcel, parcelable: Parcelable?) {
            if (parcelable != null) {
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, 1)
                return
            }
            parcel.writeInt(0)
        }

        @JvmStatic
        fun toSearchResult(items: List<*>?, hasMore: Boolean = false, nextPage: PageDto? = null): SearchResult {
            val streams = ArrayList<StreamInfoItemDto>()
            val playlists = ArrayList<PlaylistItemDto>()
            val channels = ArrayList<ChannelInfoItemDto>()
            for (item in items.orEmpty() as List<ItemWrapper>) {
                val type = item.type
                val mapped = if (type == 0) -1 else EnumOrdinalMap.ordinals[ContentTypeMapper.ordinal(type)]
                when (mapped) {
                    1 -> streams.add(toStreamItemDto(item as StreamItem))
                    2 -> playlists.add(toPlaylistItemDto(item as PlaylistItemSource))
                    3 -> channels.add(toChannelItemDto(item as ArchiveEntry))
                }
            }
            return SearchResult(streams, playlists, channels, hasMore, nextPage)
        }

        /** Returns 0 when granted, -1 when the permission is denied and -2 when the app op is denied. */
        @JvmStatic
        fun checkPermissionWithAppOps(context: Context, permission: String): Int {
            val myPid = Process.myPid()
            val myUid = Process.myUid()
            var packageName: String? = context.packageName
            // The permission is checked for this process first, and the app op is consulted only
            // when that check does not deny it. A permission that has no app op returns 0 right
            // away.
            if (context.checkPermission(permission, myPid, myUid) != -1) {
                val op = AppOpsManager.permissionToOp(permission)
                if (op != null) {
                    // With no package name, the first package registered for this uid is used. A
                    // uid with no packages counts as denied.
                    if (packageName == null) {
                        val packagesForUid = context.packageManager.getPackagesForUid(myUid)
                        if (packagesForUid == null || packagesForUid.size <= 0) {
                            return -1
                        }
                        packageName = packagesForUid[0]
                    }
                    val currentUid = Process.myUid()
                    val currentPackageName = context.packageName
                    val mode: Int
                    if (currentUid == myUid && currentPackageName == packageName) {
                        // From Q, when the package is this app's own, the op is checked for the
                        // binder calling uid. If that allows it, the op is checked again for this
                        // uid under the context's op package name. A missing AppOpsManager counts
                        // as mode 1, not allowed. Before Q, or for another package,
                        // noteProxyOpNoThrow decides.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val appOpsManager = context.getSystemService(AppOpsManager::class.java)
                            val callingUid = Binder.getCallingUid()
                            var result = if (appOpsManager == null) {
                                1
                            } else {
                                appOpsManager.checkOpNoThrow(op, callingUid, packageName)
                            }
                            if (result == 0) {
                                val opPackageName = PackageIdentity.opPackageName(context)
                                result = if (appOpsManager != null) appOpsManager.checkOpNoThrow(op, myUid, opPackageName) else 1
                            }
                            mode = result
                        } else {
                            mode = context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, packageName)
                        }
                    } else {
                        mode = context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, packageName)
                    }
                    // Any mode other than 0, which is AppOpsManager.MODE_ALLOWED, reports -2.
                    if (mode != 0) {
                        return -2
                    }
                }
                return 0
            }
            return -1
        }

        @JvmStatic
        fun checkedCast(value: Long): Byte {
            Conditions.checkArgument("out of range: %s", value, value shr 8 == 0L)
            return value.toInt().toByte()
        }

        @JvmStatic
        fun toLongArray(serializable: Serializable?): LongArray? {
            if (serializable is IntArray) {
                val values = LongArray(serializable.size)
                for (i in serializable.indices) {
                    values[i] = serializable[i].toLong()
                }
                return values
            }
            if (serializable is LongArray) {
                return serializable
            }
            return null
        }

        @JvmStatic
        fun coordinateToList(coordinate: MicrophoneInfo.Coordinate3F): ArrayList<Double> {
            return arrayListOf(coordinate.x.toDouble(), coordinate.y.toDouble(), coordinate.z.toDouble())
        }

        /** Returns 4 when the permission counts as permanently denied, else 0. */
        @JvmStatic
        fun determineDeniedVariant(activity: Activity?, permission: String): Int {
            if (activity != null) {
                val wasDeniedBefore = activity.getSharedPreferences(permission, 0)
                    .getBoolean("sp_permission_handler_permission_was_denied_before", false)
                var shouldShowRationale = PermissionRationale.shouldShowRequestPermissionRationale(activity, permission)
                if (wasDeniedBefore) {
                    shouldShowRationale = !shouldShowRationale
                }
                if (!wasDeniedBefore && shouldShowRationale) {
                    activity.getSharedPreferences(permission, 0).edit()
                        .putBoolean("sp_permission_handler_permission_was_denied_before", true).apply()
                }
                if (wasDeniedBefore && shouldShowRationale) {
                    return 4
                }
            }
            return 0
        }

        @JvmStatic
        fun audioDeviceToMap(device: AudioDeviceInfo): Map<String, Any?> {
            val address = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) device.address else null
            return mapOf(
                "id" to device.id,
                "productName" to device.productName,
                "address" to address,
                "isSource" to device.isSource,
                "isSink" to device.isSink,
                "sampleRates" to toIntegerList(device.sampleRates),
                "channelMasks" to toIntegerList(device.channelMasks),
                "channelIndexMasks" to toIntegerList(device.channelIndexMasks),
                "channelCounts" to toIntegerList(device.channelCounts),
                "encodings" to toIntegerList(device.encodings),
                "type" to device.type
            )
        }

        @JvmStatic
        fun compareToLong(value: Double, other: Long): Int {
            if (value.isNaN()) {
                return -1
            }
            if (value < -9.223372036854776E18) {
                return -1
            }
            if (value >= 9.223372036854776E18) {
                return 1
            }
            // toLong truncates toward zero. For example, -5.5 becomes -5, ties with -5, and
            // compareDoubles then returns -1.
            val compare = java.lang.Long.compare(value.toLong(), other)
            if (compare != 0) {
                return compare
            }
            return compareDoubles(value, other.toDouble())
        }

        @JvmStatic
        fun compareDoubles(first: Double, second: Double): Int {
            if (first < second) {
                return -1
            }
            if (first > second) {
                return 1
            }
            if (first == second) {
                return 0
            }
            if (!second.isNaN()) {
                return -1
            }
            if (!first.isNaN()) {
                return 1
            }
            return 0
        }

        @JvmStatic
        fun getElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
            if (element.key == key) {
                return element
            }
            return null
        }

        @JvmStatic
        fun asLong(value: Any?): Long? {
            val longValue = value as? Long
            if (longValue == null) {
                val intValue = value as? Int
                if (intValue != null) {
                    return intValue.toLong()
                }
                return null
            }
            return longValue
        }

        @JvmStatic
        fun getTextMetricsParams(view: CompatTextView): TextLayoutParams {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= Build.VERSION_CODES.P) {
                return TextLayoutParams(ApiHelper.getTextMetricsParams(view))
            }
            // The paint is copied, so the returned params do not share the view's paint object.
            val paint = TextPaint(view.paint)
            var heuristic: TextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR
            val breakStrategy = view.breakStrategy
            val hyphenationFrequency = view.hyphenationFrequency
            // Password fields always lay out left to right, whatever the layout or text direction.
            if (view.transformationMethod is PasswordTransformationMethod) {
                heuristic = TextDirectionHeuristics.LTR
            } else {
                if (sdkInt >= Build.VERSION_CODES.P && (view.inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE) {
                    val directionality = Character.getDirectionality(
                        ApiHelper.getDigitStrings(DecimalFormatSymbols.getInstance(view.textLocale))[0].codePointAt(0)
                    ).toInt()
                    heuristic = if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT.toInt() && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC.toInt()) TextDirectionHeuristics.LTR
                    else TextDirectionHeuristics.RTL
                } else {
                    val isRtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
                    // FIRST_STRONG_LTR keeps FIRSTSTRONG_LTR; inherit and first-strong use RTL
                    // first-strong only when the layout direction is RTL.
                    when (view.textDirection) {
                        View.TEXT_DIRECTION_ANY_RTL -> heuristic = TextDirectionHeuristics.ANYRTL_LTR
                        View.TEXT_DIRECTION_LTR -> heuristic = TextDirectionHeuristics.LTR
                        View.TEXT_DIRECTION_RTL -> heuristic = TextDirectionHeuristics.RTL
                        View.TEXT_DIRECTION_LOCALE -> heuristic = TextDirectionHeuristics.LOCALE
                        View.TEXT_DIRECTION_FIRST_STRONG_LTR -> {}
                        View.TEXT_DIRECTION_FIRST_STRONG_RTL -> heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL
                        else -> if (isRtl) {
                            heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL
                        }
                    }
                }
            }
            return TextLayoutParams(paint, heuristic, breakStrategy, hyphenationFrequency)
        }
    }

    /**
     * Name of the requested method; toString prints it for operation 10.
     */
    abstract val method: String

    /**
     * Source of named arguments; getNoResult and getSqlCommand read "noResult", "sql" and
     * "arguments" through it.
     */
    abstract fun getArgument(key: String): Any?

    abstract fun getOperationResult(): MethodResult

    abstract fun hasTransaction(): Boolean

    abstract fun query(sql: String, args: List<Any>): List<Any>

    /**
     * Both replies are forwarded unchanged to getOperationResult, so the instance is a
     * pass-through MethodResult and the subclass decides where answers go.
     */
    override fun error(value: Any?, message: String?) {
        getOperationResult().error(value, message)
    }

    override fun success(value: Any?) {
        getOperationResult().success(value)
    }

    fun getNoResult(): Boolean {
        // True only for an argument that is Boolean true. A missing value, false, or a non-Boolean
        // such as 1 or "true" gives false.
        return getArgument("noResult") == true
    }

    @Suppress("UNCHECKED_CAST")
    fun getSqlCommand(): SqlCommand {
        return SqlCommand(getArgument("sql") as String?, getArgument("arguments") as List<Any?>?)
    }

    override fun toString(): String {
        // Operation 10 prints the method, the SQL text and the argument list separated by spaces,
        // with "null" for missing parts. Other ids use the default Object string.
        return when (operationId) {
            10 -> method + " " + (getArgument("sql") as String?) + " " + (getArgument("arguments") as List<*>?)
            else -> super.toString()
        }
    }
}
