// Compile-only stand-in for androidx.transition's Transition (renamed package): the fields and
// members TransitionSet uses, with the simplest bodies. No entry point runs a transition.
package transition;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class Transition {
    public interface TransitionListener {
    }

    public long duration;
    public PathMotion pathMotion;
    public EpicenterCallback epicenterCallback;
    public ArrayList<View> targets;
    public Transition parent;

    public void setPathMotion(PathMotion pathMotion) {}

    public void start() {}

    public void end() {}

    public void setEpicenterCallback(EpicenterCallback epicenterCallback) {}

    /**
     * This stub ignores the duration, while androidx stores it and returns the transition.
     */
    public void setDuration(long duration) {}

    public String toIndentedString(String indent) { return null; }

    public void addTarget(View view) {}

    public void removeTarget(View view) {}

    public void cancel() {}

    public boolean isValidTarget(View view) { return false; }

    public void captureStartValues(TransitionValues values) {}

    public void captureEndValues(TransitionValues values) {}

    public void capturePropagationValues(TransitionValues values) {}

    public void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startValues, TransitionValuesMaps endValues,
            ArrayList startValuesList, ArrayList endValuesList) {}

    public void pause(View sceneRoot) {}

    public void resume(View sceneRoot) {}

    public void runAnimators() {}

    public void notifyStart() {}

    public void notifyEnd() {}

    public Transition addListener(TransitionListener listener) { return this; }

    /**
     * This stub returns null, while androidx returns a copy with fresh value maps.
     */
    @Override
    public Transition clone() { return null; }
}
