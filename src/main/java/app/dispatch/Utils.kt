/*
 * Holds stateless static helpers that share no data and can be called in any order. They map
 * status strings and small integers to values or names, apply a fragment view state to a view, and
 * build a BillingResult. Most of the file is string concatenation helpers, some of which return an
 * open builder or append into the caller's builder. It ends with a few small collection and
 * null-check utilities.
 */
package app.dispatch

import android.util.Log
import android.view.View
import android.view.ViewGroup
import fragment.Fragment
import fragment.OperationStateMapping
import androidx.fragment.app.FragmentManager
import app.chain.ChainBuilder
import app.media.Callback
import app.media.CallbackWrapper
import app.mediautil.CallbackList
import com.android.billingclient.api.BillingResult
import java.util.AbstractMap
import java.util.Collections
import java.util.Objects

object Utils {
    @JvmStatic
    fun parseVerifiedStatus(n: String?): Int = when (n) {
        null -> throw NullPointerException("Name is null")
        "VERIFIED" -> 1
        "UNVERIFIED" -> 2
        "UNKNOWN" -> 3
        else -> throw IllegalArgumentException("No enum constant org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeChannelTabExtractor.VerifiedStatus.$n")
    }

    @JvmStatic
    fun applyVisibilityState(operationType: Int, view: View, container: ViewGroup) {
        // Ordinals 0–3 are handled, and any other ordinal leaves the view untouched. Each log call
        // first checks whether verbose logging is on.
        when (OperationStateMapping.toOrdinal(operationType)) {
            0 -> {
                // Detaches the view from its current parent, which need not be container. A view
                // without a ViewGroup parent is left as is.
                val parent = view.parent
                (parent as? ViewGroup)?.let {
                    if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) Log.v(
                        "FragmentManager",
                        "SpecialEffectsController: Removing view $view from container $it"
                    )
                    it.removeView(view)
                }
            }
            1 -> {
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to VISIBLE")
                val parent = view.parent
                // Only attach the view when it is not already inside a ViewGroup
                if ((parent as? ViewGroup) == null) {
                    if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) Log.v("FragmentManager", "SpecialEffectsController: Adding view $view to Container $container")
                    container.addView(view)
                }
                // Set even when the view already had a parent, so a detached-then-reattached or
                // already attached view ends up visible.
                view.visibility = View.VISIBLE
            }
            2 -> {
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to GONE")
                view.visibility = View.GONE
            }
            3 -> {
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to INVISIBLE")
                view.visibility = View.INVISIBLE
            }
        }
    }

    @JvmStatic
    fun scaleAndOffset(value: Int, num: Int, div: Int, offset: Int): Int {
        // Multiplies first, then divides with truncation toward zero. For value 7, num 3, div 2
        // and offset 1, this gives 21/2 = 10, plus 1 = 11. A div of 0 throws ArithmeticException,
        // and value*num can overflow Int before the division.
        return value * num / div + offset
    }

    @JvmStatic
    fun buildBillingResult(responseCode: Int, debugMessage: String): BillingResult {
        val builder = BillingResult.newBuilder()
        builder.setResponseCode(responseCode)
        builder.setDebugMessage(debugMessage)
        return builder.build()
    }

    @JvmStatic
    fun joinPair(first: String, second: String): String {
        return first + second
    }

    @JvmStatic
    fun joinTriple(first: String, second: String, third: String): String {
        return first + second + third
    }

    @JvmStatic
    fun newBuilderWithLong(value: Long, prefix: String, suffix: String): StringBuilder {
        // Returns the builder rather than a string so the caller can keep appending.
        val sb = StringBuilder(prefix)
        sb.append(value)
        sb.append(suffix)
        return sb
    }

    @JvmStatic
    fun newBuilderWithInts(prefix: String, first: Int, middle: String, second: Int, suffix: String): StringBuilder {
        // Output order is prefix, first, middle, second, suffix.
        val sb = StringBuilder(prefix)
        sb.append(first)
        sb.append(middle)
        sb.append(second)
        sb.append(suffix)
        return sb
    }

    @JvmStatic
    fun concatIntBetween(value: Int, prefix: String, suffix: String): String {
        val sb = StringBuilder(prefix)
        sb.append(value)
        sb.append(suffix)
        return sb.toString()
    }

    @JvmStatic
    fun concatIntsAround(value: Int, prefix: String, middle: String, last: Int): String {
        val sb = StringBuilder(prefix)
        sb.append(value)
        sb.append(middle)
        sb.append(last)
        return sb.toString()
    }

    @JvmStatic
    fun appendIntAndString(value: Int, text: String, sb: StringBuilder): String {
        // Mutates the caller's builder and returns a snapshot of its whole contents.
        sb.append(value)
        sb.append(text)
        return sb.toString()
    }

    @JvmStatic
    fun buildChainedString(chain: ChainBuilder, s: String, s2: String, s3: String, s4: String): String {
        // s and s2 go through add in that order, and s3 and s4 are passed to the final build call.
        val p = chain.add(s)
        val p2 = p.add(s2)
        return p2.build(s3, s4)
    }

    @JvmStatic
    fun concatObject(obj: Any?, prefix: String): String {
        // prefix comes first although it is the second parameter. A null obj is appended as
        // "null".
        val sb = StringBuilder(prefix)
        sb.append(obj)
        return sb.toString()
    }

    @JvmStatic
    fun concatFragment(prefix: String, fragment: Fragment?, suffix: String): String {
        val sb = StringBuilder(prefix)
        // A null fragment is appended as "null".
        sb.append(fragment)
        sb.append(suffix)
        return sb.toString()
    }

    @JvmStatic
    fun concatPair(a: String, b: String): String {
        val sb = StringBuilder(a)
        sb.append(b)
        return sb.toString()
    }

    @JvmStatic
    fun concatTriple(a: String, b: String, c: String): String {
        val sb = StringBuilder(a)
        sb.append(b)
        sb.append(c)
        return sb.toString()
    }

    @JvmStatic
    fun concatQuintuple(a: String, b: String, c: String, d: String, e: String): String {
        val sb = StringBuilder(a)
        sb.append(b)
        sb.append(c)
        sb.append(d)
        sb.append(e)
        return sb.toString()
    }

    @JvmStatic
    fun appendLongAndString(sb: StringBuilder, value: Long, suffix: String): String {
        // Like the other append helpers below, this one writes into the caller's builder and
        // returns its full contents, not only the appended part.
        sb.append(value)
        sb.append(suffix)
        return sb.toString()
    }

    @JvmStatic
    fun appendPair(sb: StringBuilder, a: String, b: String): String {
        sb.append(a)
        sb.append(b)
        return sb.toString()
    }

    @JvmStatic
    fun appendQuadruple(sb: StringBuilder, a: String, b: String, c: String, d: String): String {
        sb.append(a)
        sb.append(b)
        sb.append(c)
        sb.append(d)
        return sb.toString()
    }

    @JvmStatic
    fun addAndWrapUnmodifiable(required: Any?, newList: ArrayList<Any?>, element: Any?, finalList: ArrayList<Any?>): List<Any?> {
        // required is only checked for null, which throws NullPointerException. element goes into
        // newList, while the returned read-only view wraps finalList and reflects later changes to
        // it.
        Objects.requireNonNull(required)
        newList.add(element)
        return Collections.unmodifiableList(finalList)
    }

    @JvmStatic
    fun singletonRangeMap(rangeList: List<Any?>): Map<*, *> {
        val map = HashMap<Any?, Any?>(1)
        // The value is the caller's list itself, not a copy, so later changes to rangeList show
        // through the returned read-only map.
        val entry = AbstractMap.SimpleEntry<String, List<Any?>>("Range", rangeList)
        val k: Any? = entry.key
        if (k == null) throw NullPointerException()
        val v: Any? = entry.value
        if (v == null) throw NullPointerException()
        val old = map.put(k, v)
        if (old != null) {
            throw IllegalArgumentException(concatObject(k, "duplicate key: "))
        }
        return Collections.unmodifiableMap(map)
    }

    @JvmStatic
    fun requireNull(any: Any?) {
        // Returns normally only for null, and every non-null argument throws ClassCastException.
        if (any != null) throw ClassCastException()
    }

    @JvmStatic
    fun dispatchWrapped(callback: Callback?, list: CallbackList) {
        // The callback is wrapped even when null, and the wrapper is what the list holds.
        list.add(CallbackWrapper(callback))
    }

    @JvmStatic
    fun mixTypeName(type: Int): String {
        // Only 1–5 are valid. Any other value, for example 0, throws a NullPointerException with
        // no message.
        return when (type) {
            1 -> "NORMAL"
            2 -> "MIX_STREAM"
            3 -> "MIX_MUSIC"
            4 -> "MIX_CHANNEL"
            5 -> "MIX_GENRE"
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun transitionName(state: Int): String {
        // Values other than 1–3 return the four-letter text "null", not a null reference.
        return when (state) {
            1 -> "NONE"
            2 -> "ADDING"
            3 -> "REMOVING"
            else -> "null"
        }
    }

    @JvmStatic
    fun visibilityStateName(state: Int): String {
        // Values outside 1–4 likewise give the text "null".
        return when (state) {
            1 -> "REMOVED"
            2 -> "VISIBLE"
            3 -> "GONE"
            4 -> "INVISIBLE"
            else -> "null"
        }
    }
}
