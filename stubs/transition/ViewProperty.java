// Compile-only stand-in for androidx.transition's view properties (translationAlpha, clipBounds), one class
// whose int tag picks the property. No entry point animates a view.
package transition;

import android.util.Property;
import android.view.View;

public class ViewProperty extends Property<View, Object> {
    public ViewProperty(String name, int kind, Class<?> type) {
        super(Object.class, name);
    }

    /**
     * get always returns null in this stub, while androidx's properties read the view's value.
     */
    @Override
    public Object get(View view) {
        return null;
    }
}
