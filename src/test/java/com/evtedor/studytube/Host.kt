/*
 * Host is built once. Its constructor already leaves MainActivity set up, the accessibility
 * service connected and a first report written. After that, each command line runs one action and
 * ends in pump. pump starts whatever activities and services the app asked for and repeats until a
 * round starts nothing. It then compares alarms and notifications with the previous report, so
 * only changes are written. The state kept between commands is the map of running service
 * controllers, the last reported alarms and notifications, the count of global actions already
 * reported, and shiftMs. The bridge tests reach app and main through a Host.
 */
package com.evtedor.studytube

import android.accessibilityservice.AccessibilityService
import app.bridge.ApiMessageCodec
import app.bridge.PageDto
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.StandardMessageCodec
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.TimeZone

/**
 * Plays the host around the app under Robolectric: starts MainActivity, then takes one JSON command at
 * a time (Dart's channel calls, broadcasts, alarms, events) and reports, as JSON lines, what the app
 * does toward the outside: calls into Dart, notifications, started activities and services (which it
 * runs, as the system would).
 *
 * Wall-clock time stays real; the looper clock moves with "idle" and "fire", and "fire" also moves the
 * local time of day (through the default time zone) to the alarm's time.
 */
class Host(private val out: (String) -> Unit) {
    /**
     * The Robolectric application, also used by the tests to read shared preferences.
     */
    val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Flutter's standard codec, used both for channel calls sent into the app and for decoding
     * what the app sends toward Dart.
     */
    private val codec = StandardMessageCodec.INSTANCE
    /**
     * Controller of the launched activity; it is also used to restart the app and to send the user
     * away with leave.
     */
    val main: ActivityController<MainActivity>
    private val dart: DartExecutor
    /**
     * Running services by class, in start order. A second start of the same class reuses its
     * controller, so onCreate runs only once.
     */
    private val services = LinkedHashMap<Class<*>, ServiceController<out Service>>()
    /**
     * The last reported JSON of each active notification, by id, so a notification that has not
     * changed is not written again.
     */
    private val notes = HashMap<Int, String>()
    /**
     * Alarms as written in the last report, each stored as its JSON string. Set differences
     * against the current alarms give the armed and disarmed lines.
     */
    private var alarms = emptySet<String>()
    private var accessibility: FocusAccessibilityService? = null
    /**
     * Number of global actions already reported. The shadow's list only grows, so each event
     * reports from this index on.
     */
    private var actionsSeen = 0
    /**
     * Total milliseconds by which fireAlarm has moved the clocks. Added to the real wall clock, it
     * gives the simulated now that alarm times are compared with.
     */
    private var shiftMs = 0L

    init {
        // The user granted what the app asks for, and has two other apps installed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val pm = shadowOf(app.packageManager)
        // Each app is registered both as an installed package and as a launcher activity with its
        // label, so both package lookups and launcher-intent queries see it.
        for ((pkg, label) in listOf("com.example.game" to "Game", "com.example.chat" to "Chat")) {
            pm.installPackage(android.content.pm.PackageInfo().apply {
                packageName = pkg
                applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            })
            val ri = android.content.pm.ResolveInfo()
            ri.activityInfo = android.content.pm.ActivityInfo().apply {
                packageName = pkg
                name = "$pkg.Main"
                nonLocalizedLabel = label
                applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            }
            ri.nonLocalizedLabel = label
            pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri)
        }
        // setup takes the activity through create, start and resume, after which its Flutter
        // engine is read.
        main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java)).setup()
        dart = main.get().flutterEngine.dartExecutor
        // Setting dartSide routes every message the app sends toward Dart into this handler. Each
        // message is decoded as a name and arguments, written as a dart line, and answered with
        // null so the app is not left waiting.
        dart.dartSide = io.flutter.plugin.common.BinaryMessenger.BinaryMessageHandler { message, reply ->
            val call = codec.decodeMessage(message) as? List<*>
            emit(JSONObject().put("dart", call?.getOrNull(0)).put("args", wrap(call?.getOrNull(1))))
            reply.reply(null)
        }
        // The user enabled the accessibility service: the system connects it.
        accessibility = Robolectric.buildService(FocusAccessibilityService::class.java).create().get().also {
            // onServiceConnected is protected, so it is called through reflection, as the system
            // would call it once the service is enabled.
            it.javaClass.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(it)
        }
        // The first line reports which two channels a driver can target with channel commands.
        emit(JSONObject().put("started", "MainActivity").put("channels", JSONArray(listOf(MainActivity.FOCUS_CHANNEL, MainActivity.MEDIA_CHANNEL))))
        // Reports whatever the launch started, plus the first alarms and notifications.
        pump()
    }

    /**
     * Separate from the standard codec, because pigeon messages carry the bridge's DTO classes.
     */
    private val pigeonCodec = ApiMessageCodec(0)

    /** A decoded pigeon value as JSON: DTOs as objects of their fields. */
    private fun dto(v: Any?): Any? = when {
        v == null -> JSONObject.NULL
        v is List<*> -> JSONArray(v.map { dto(it) })
        v is Map<*, *> -> JSONObject().also { o -> v.forEach { (k, x) -> o.put(k.toString(), dto(x)) } }
        // Any other object from app.bridge is treated as a DTO and written as its instance fields,
        // read by reflection, so a reply needs no per-type code; static fields are skipped.
        v.javaClass.packageName == "app.bridge" -> JSONObject().also { o ->
            v.javaClass.declaredFields.filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }
                .forEach { f -> f.isAccessible = true; o.put(f.name, dto(f.get(v))) }
        }
        else -> wrap(v)
    }

    private fun emit(o: JSONObject) = out(o.toString())
    /**
     * JSONObject.wrap gives null for values it cannot represent. Those values, and null itself,
     * become JSONObject.NULL, so that put keeps the key instead of dropping it.
     */
    private fun wrap(v: Any?): Any? = JSONObject.wrap(v) ?: JSONObject.NULL

    /** JSON to what Dart's codec would deliver; "now", "now+N", "now-N" stand for wall-clock times. */
    private fun toJava(v: Any?): Any? = when (v) {
        is JSONObject -> HashMap<String, Any?>().also { m -> v.keys().forEach { m[it] = toJava(v.get(it)) } }
        is JSONArray -> ArrayList<Any?>().also { l -> for (i in 0 until v.length()) l.add(toJava(v.get(i))) }
        is String -> Regex("now([+-]\\d+)?").matchEntire(v)?.let { System.currentTimeMillis() + (it.groupValues[1].ifEmpty { "0" }).toLong() } ?: v
        is Long -> if (v in Int.MIN_VALUE..Int.MAX_VALUE) v.toInt() else v
        // Strings of the form now, now+N or now-N become the wall-clock millis plus N; for
        // example, now-60000 is one minute ago. Longs that fit in an Int are narrowed, as Dart's
        // standard codec sends small ints as 32-bit.
        JSONObject.NULL -> null
        else -> v
    }

    /**
     * A missing extras object leaves the intent untouched.
     */
    private fun extras(intent: Intent, o: JSONObject?) {
        o ?: return
        val b = Bundle()
        o.keys().forEach { k ->
            // Times and lengths (keys ending in ms, Ms or At) are longs, other numbers ints.
            val long = k.endsWith("ms", true) || k.endsWith("At")
            // Values pass through toJava first. So {"endAt":"now+1000"} gives a long, {"count":3}
            // an int, and {"durationMs":3} a long because of its key. Lists become string array
            // lists and anything else becomes text.
            when (val v = toJava(o.get(k))) {
                is Int -> if (long) b.putLong(k, v.toLong()) else b.putInt(k, v)
                is Long -> b.putLong(k, v); is Boolean -> b.putBoolean(k, v)
                is Double -> b.putDouble(k, v); is List<*> -> b.putStringArrayList(k, ArrayList(v.map { it.toString() }))
                else -> b.putString(k, v?.toString())
            }
        }
        intent.putExtras(b)
    }

    /**
     * The key the command has chooses the action. Every command ends in pump, so its effects are
     * reported right after the reply.
     */
    fun command(line: String) {
        val c = JSONObject(line)
        when {
            c.has("channel") -> {
                // The sentinel stays in place until the reply callback runs. A null reply is shown
                // as notImplemented, and dispatch returning false ends the wait at once with no
                // handler.
                var reply: Any? = "pending"
                val msg = codec.encodeMessage(listOf(c.getString("method"), toJava(c.opt("args"))))
                if (!dart.dispatch(c.getString("channel"), msg) { r -> reply = codec.decodeMessage(r) ?: "notImplemented" }) reply = "no handler"
                val until = System.currentTimeMillis() + 5_000
                // Idling the main looper lets work the app posts run to completion. After five
                // seconds, the reply is written as pending.
                while (reply == "pending" && System.currentTimeMillis() < until) { idle(); Thread.sleep(5) }
                emit(JSONObject().put("reply", wrap(reply)))
            }
            c.has("pigeon") -> {
                // Page arguments come as JSON objects, byte arrays as {"bytes": text}; ints go as int64, as pigeon's Dart codec sends them;
                // replies come back with DTOs as objects of their fields.
                val args = toJava(c.optJSONArray("args") ?: JSONArray()) as List<*>
                // For example, [1, {"url":"u"}] becomes the Long 1 and a PageDto with only url
                // set, while {"bytes":"a,b"} becomes the string's bytes.
                val pages = args.map { a -> (a as? Map<*, *>)?.let { (it["bytes"] as? String)?.toByteArray() ?: PageDto(it["url"] as String?, it["id"] as String?, it["ids"] as List<String?>?, it["cookies"] as Map<String?, String?>?, null) } ?: (a as? Int)?.toLong() ?: a }
                var reply: Any? = "pending"
                if (!dart.dispatch(c.getString("pigeon"), pigeonCodec.encodeMessage(pages)) { r -> reply = pigeonCodec.decodeMessage(r) }) reply = "no handler"
                // Pigeon calls get ten seconds, twice the channel wait, before pending is written.
                val until = System.currentTimeMillis() + 10_000
                while (reply == "pending" && System.currentTimeMillis() < until) { idle(); Thread.sleep(5) }
                emit(JSONObject().put("reply", dto(reply)))
            }
            c.has("broadcast") -> {
                val i = Intent(c.getString("broadcast"))
                extras(i, c.optJSONObject("extras"))
                // Alarms are cancelled and reported before the broadcast is sent, so the report
                // shows them disarmed, and whatever the app arms on boot appears as newly armed in
                // the pump that follows.
                if (i.action == Intent.ACTION_BOOT_COMPLETED) {
                    // A reboot drops every armed alarm.
                    val am = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    shadowOf(am).scheduledAlarms.forEach { it.operation?.let(am::cancel) }
                    reportNotifications()
                }
                app.sendBroadcast(i)
            }
            c.has("fire") -> fireAlarm()
            // Moves only the looper clock by the given milliseconds. Alarms are reached only
            // through fire.
            c.has("idle") -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(c.getLong("idle")))
            c.has("service") -> {
                // Service names are relative to the app's package, and a missing action stays
                // null.
                val i = Intent().setClassName(app, "com.evtedor.studytube." + c.getString("service")).setAction(c.optString("action", null))
                extras(i, c.optJSONObject("extras"))
                // Only the start request is recorded here; pump then creates and starts the
                // service.
                app.startService(i)
            }
            c.has("event") -> event(c)
            // Dart's shared_preferences: ints are kept as Long.
            c.has("prefs") -> app.getSharedPreferences(c.getString("prefs"), Context.MODE_PRIVATE).edit().apply {
                val v = c.getJSONObject("values")
                // commit is used rather than apply, so the values are in place before pump runs
                // the app. Booleans keep their type and everything else is written as text.
                v.keys().forEach { k -> when (val x = toJava(v.get(k))) { is Number -> putLong(k, x.toLong()); is Boolean -> putBoolean(k, x); else -> putString(k, x?.toString()) } }
            }.commit()
            // The user taps a posted notification.
            c.has("tap") -> (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).activeNotifications
                .firstOrNull { it.id == c.getInt("tap") }?.notification?.contentIntent?.send()
            else -> emit(JSONObject().put("error", "unknown command"))
        }
        pump()
    }

    /**
     * Runs every task due on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Moves the clocks to the next alarm and delivers it. */
    private fun fireAlarm() {
        val am = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // With no alarm scheduled, a fired line with null is written and no clock moves.
        val next = am.scheduledAlarms.minByOrNull { it.triggerAtTime } ?: return emit(JSONObject().put("fired", JSONObject.NULL))
        // Distance from the simulated now to the earliest alarm. An alarm already due is fired
        // without moving any clock.
        val delta = next.triggerAtTime - (System.currentTimeMillis() + shiftMs)
        if (delta > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(delta))
            shiftMs += delta
            val day = 86_400_000L
            // The jump is folded into the zone offset so the local time of day moves by the same
            // amount, kept within half a day either way. With offset 0, a 9 h delta gives +9 h; a
            // 15 h delta gives floorMod(27 h, 24 h) − 12 h = −9 h, which shows the same time of
            // day.
            val offset = Math.floorMod(TimeZone.getDefault().getOffset(System.currentTimeMillis()) + delta + day / 2, day) - day / 2
            TimeZone.setDefault(java.util.SimpleTimeZone(offset.toInt(), "virtual"))
        }
        // Written before firing, so this line comes ahead of whatever the app does in response.
        // The action comes from the alarm's saved pending intent.
        emit(JSONObject().put("fired", shadowOf(next.operation).savedIntent.action).put("at", next.triggerAtTime))
        am.fireAlarm(next)
    }

    private fun event(c: JSONObject) {
        // Events default to a package other than the app's.
        val pkg = c.optString("package", "com.example.other")
        when (c.getString("event")) {
            // Another app's activity comes to the foreground (usage events).
            "foreground" -> shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
                .addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED)
            // The user leaves MainActivity for another app.
            "leave" -> main.pause().stop()
            "accessibility" -> {
                // Set in the constructor, so it is present for every event.
                val svc = accessibility!!
                val e = AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                e.packageName = pkg
                e.className = c.optString("class", "$pkg.MainActivity")
                if (c.has("text")) e.text.add(c.getString("text"))
                // With a url, the active window gets a root with one child whose id ends in
                // url_bar and whose text is the url, both sealed. Without one, the root is cleared
                // so an earlier page does not linger.
                if (c.has("url")) {
                    val root = AccessibilityNodeInfo.obtain()
                    root.packageName = pkg
                    val bar = AccessibilityNodeInfo.obtain()
                    bar.viewIdResourceName = "$pkg:id/url_bar"
                    bar.text = c.getString("url")
                    shadowOf(root).addChild(bar)
                    bar.setSealed(true)
                    root.setSealed(true)
                    shadowOf(svc).setRootInActiveWindow(root)
                } else shadowOf(svc).setRootInActiveWindow(null)
                // The event is delivered directly. Any global actions the service takes in
                // response are read back afterwards.
                svc.onAccessibilityEvent(e)
                val actions = shadowOf(svc).globalActionsPerformed
                // Only actions added since the last event are written: BACK by name, others as
                // their number.
                for (a in actions.drop(actionsSeen)) emit(JSONObject().put("globalAction", if (a == AccessibilityService.GLOBAL_ACTION_BACK) "BACK" else a.toString()))
                actionsSeen = actions.size
            }
        }
    }

    /** Runs what the app set going until nothing new happens, reporting it. */
    private fun pump() {
        val sa = shadowOf(RuntimeEnvironment.getApplication())
        // At most 30 rounds, so an app that keeps starting things cannot loop forever. Alarms and
        // notifications are reported either way.
        repeat(30) {
            idle()
            var busy = false
            // Each round takes at most one started activity, one started service and one stopped
            // service, so a burst of starts is spread over several rounds.
            sa.nextStartedActivity?.let { i ->
                busy = true
                emit(JSONObject().put("activity", i.component?.shortClassName ?: i.toString()).put("extras", extrasJson(i)))
                when (i.component?.className) {
                    // A start of MainActivity goes to the existing instance as a new intent. If
                    // the activity was not resumed, for example after leave, it is brought back to
                    // the foreground.
                    MainActivity::class.java.name -> {
                        val resumed = main.get().isActivityResumed
                        main.newIntent(i)
                        if (!resumed) main.restart().resume()
                    }
                    // The alarm activity gets a fresh instance built from the intent. Other
                    // activities are only reported.
                    StudyPlannerAlarmActivity::class.java.name -> Robolectric.buildActivity(StudyPlannerAlarmActivity::class.java, i).setup()
                }
            }
            sa.nextStartedService?.let { i ->
                busy = true
                val cls = Class.forName(i.component!!.className)
                emit(JSONObject().put("service", cls.simpleName).put("action", i.action).put("extras", extrasJson(i)))
                @Suppress("UNCHECKED_CAST")
                val ctl = services.getOrPut(cls) { Robolectric.buildService(cls as Class<Service>, i).create() }
                ctl.withIntent(i).startCommand(0, 1)
            }
            sa.nextStoppedService?.let { i ->
                busy = true
                services.remove(Class.forName(i.component!!.className))?.let { stop(it) }
            }
            // Services that stopped themselves are destroyed and dropped in this same round.
            services.entries.removeIf { (_, ctl) -> shadowOf(ctl.get()).isStoppedBySelf.also { if (it) stop(ctl) } }
            // A round that started and stopped nothing ends the loop with a report.
            if (!busy) return reportNotifications()
        }
        reportNotifications()
    }

    private fun stop(ctl: ServiceController<out Service>) {
        val s = shadowOf(ctl.get())
        // A foreground service's notification is cancelled on stop, so the next report shows it as
        // removed.
        if (s.lastForegroundNotificationId != 0) (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(s.lastForegroundNotificationId)
        emit(JSONObject().put("serviceStopped", ctl.get().javaClass.simpleName))
        ctl.destroy()
    }

    private fun extrasJson(i: Intent): JSONObject {
        val o = JSONObject()
        // Keys are sorted, so the same extras always give the same line.
        i.extras?.let { b -> b.keySet().sorted().forEach { o.put(it, wrap(@Suppress("DEPRECATION") b.get(it))) } }
        return o
    }

    private fun reportNotifications() {
        val am = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Each alarm is keyed by its whole JSON: action, time, and an id from spa_id or
        // focus_schedule_id. A rescheduled alarm therefore shows as one armed and one disarmed
        // line.
        val armed = am.scheduledAlarms.map {
            val i = shadowOf(it.operation).savedIntent
            JSONObject().put("alarm", i.action).put("at", it.triggerAtTime)
                .put("id", i.getStringExtra("spa_id") ?: i.getStringExtra("focus_schedule_id")).toString()
        }.toSet()
        (armed - alarms).forEach(out)
        (alarms - armed).forEach { out(JSONObject(it).put("disarmed", true).toString()) }
        alarms = armed
        val nm = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val now = HashMap<Int, String>()
        for (sbn in nm.activeNotifications) {
            val n = sbn.notification
            val o = JSONObject().put("notification", sbn.id).put("channel", n.channelId)
                .put("title", n.extras.getCharSequence("android.title")?.toString())
                .put("text", n.extras.getCharSequence("android.text")?.toString())
                .putOpt("sub", n.extras.getCharSequence("android.subText")?.toString())
            now[sbn.id] = o.toString()
            // A notification is written when it is new, or when its channel, title, text or
            // subtext has changed.
            if (notes[sbn.id] != now[sbn.id]) out(now[sbn.id]!!)
        }
        // Ids that were active at the last report but are now gone are written as removed.
        for (id in notes.keys - now.keys) emit(JSONObject().put("notificationRemoved", id))
        notes.clear()
        notes.putAll(now)
    }
}
