// Compile-only stand-in for a TextView subclass that androidx.core's helpers take.
package widget

import android.content.Context
import android.widget.TextView

class CompatTextView(context: Context) : TextView(context)
