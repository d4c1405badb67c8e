// Compile-only stand-in for androidx.core's TextViewCompat API-28 helper.
package compat

import android.icu.text.DecimalFormatSymbols
import android.text.PrecomputedText
import android.widget.TextView

object ApiHelper {
    /**
     * Does nothing; androidx sets the TextView's first-baseline height.
     */
    @JvmStatic fun setFirstBaselineToTopHeight(view: TextView, height: Int) {}
    @JvmStatic fun getTextMetricsParams(view: Any?): PrecomputedText.Params = throw UnsupportedOperationException()
    @JvmStatic fun getDigitStrings(symbols: DecimalFormatSymbols): Array<String> = throw UnsupportedOperationException()
}
