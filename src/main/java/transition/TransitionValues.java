/*
 * Holds the captured property values for one view, plus the transitions that captured them;
 * equality and hashing use the view and the values map.
 */
package transition;

import app.dispatch.Utils;
import text.StringBuilders;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public final class TransitionValues {
    public final HashMap<String, Object> values = new HashMap<>();
    public final ArrayList<Transition> targetedTransitions = new ArrayList<>();
    public final View view;

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof TransitionValues)) {
            return false;
        }
        TransitionValues transitionValues = (TransitionValues) o;
        // The view is compared by reference, and targetedTransitions is left out of equality.
        if (this.view == transitionValues.view) {
            return this.values.equals(transitionValues.values);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals; view must be non-null or this throws, and so does
        // toString, which calls it.
        return this.values.hashCode() + (this.view.hashCode() * 31);
    }

    @Override
    public final String toString() {
        String text = Utils.joinPair(StringBuilders.join("TransitionValues@" + Integer.toHexString(hashCode()) + ":\n", "    view = ")
                .append(this.view).append("\n").toString(), "    values:");
        // One line per key, in HashMap order, so the listing order is not fixed.
        for (String key : this.values.keySet()) {
            text = text + "    " + key + ": " + this.values.get(key) + "\n";
        }
        return text;
    }
}
