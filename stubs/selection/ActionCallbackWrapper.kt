// Compile-only stand-in for androidx.core's TextViewCompat selection-callback wrapper.
package selection

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

class ActionCallbackWrapper(@JvmField val wrappedCallback: ActionMode.Callback, view: TextView?) : ActionMode.Callback {
    /**
     * This stub returns false without consulting wrappedCallback, while androidx's wrapper passes
     * each call on to it.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
    override fun onDestroyActionMode(mode: ActionMode?) {}
}
