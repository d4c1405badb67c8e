// Compile-only stand-in for androidx.transition's ViewUtilsBase (renamed package): the one member ViewUtils calls.
package transition;

import android.view.View;

public class ViewUtilsBase {
    /**
     * This stub does nothing, while androidx sets the view's bounds.
     */
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {}
}
