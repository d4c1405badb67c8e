// Compile-only stand-in for androidx.core's PrecomputedTextCompat.Params.
package text

import android.text.PrecomputedText
import android.text.TextDirectionHeuristic
import android.text.TextPaint

class TextLayoutParams {
    /**
     * These constructors keep none of their arguments, while androidx's Params stores them.
     */
    constructor(params: PrecomputedText.Params?)
    constructor(paint: TextPaint?, heuristic: TextDirectionHeuristic?, breakStrategy: Int, hyphenationFrequency: Int)
}
