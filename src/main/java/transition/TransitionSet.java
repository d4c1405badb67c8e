/*
 * Groups child transitions and forwards lifecycle calls, targets, settings and value capture to
 * each of them, running them either all at once or one after another. Start, end, epicenter
 * callback and path motion are remembered as bits in changeFlags, so addTransition can replay them
 * on children added later. During a run, createAnimators first adjusts child durations from the
 * set's own duration. runAnimators then attaches a shared TransitionSetListener to every child and
 * either starts all children or starts the first and chains the rest.
 */
package transition;

import text.StringBuilders;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class TransitionSet extends Transition {
    /**
     * Set to the number of children when runAnimators starts them; the shared listener gets this
     * set as its owner.
     */
    public int childCount;
    public ArrayList<Transition> transitions = new ArrayList<>();
    /**
     * True runs all children at once; false runs them in list order, each after the previous one.
     */
    public boolean playTogether = true;
    public boolean started = false;
    // Bit flags for settings that are passed on to transitions added later.
    public int changeFlags = 0;

    @Override
    public final void setPathMotion(PathMotion pathMotion) {
        this.pathMotion = pathMotion;
        // Bit 8 makes addTransition hand this path motion to later children too.
        this.changeFlags |= 8;
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            this.transitions.get(i).setPathMotion(pathMotion);
        }
    }

    @Override
    public final void start() {
        // Bit 1 lets addTransition call start on children added afterwards.
        this.changeFlags |= 1;
        if (this.transitions != null) {
            int size = this.transitions.size();
            for (int i = 0; i < size; i++) {
                this.transitions.get(i).start();
            }
        }
    }

    @Override
    public final void setEpicenterCallback(EpicenterCallback epicenterCallback) {
        super.setEpicenterCallback(epicenterCallback);
        this.changeFlags |= 4;
        if (this.transitions != null) {
            for (int i = 0; i < this.transitions.size(); i++) {
                this.transitions.get(i).setEpicenterCallback(epicenterCallback);
            }
        }
    }

    @Override
    public final void end() {
        this.changeFlags |= 2;
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            this.transitions.get(i).end();
        }
    }

    @Override
    public final void setDuration(long duration) {
        // Only stored here; children receive it in createAnimators, not at this call.
        this.duration = duration;
    }

    @Override
    public final String toIndentedString(String indent) {
        String indentedString = super.toIndentedString(indent);
        for (int i = 0; i < this.transitions.size(); i++) {
            // Each child goes on its own line with two extra spaces, so with an empty indent the
            // children start at two spaces and their own children at four.
            indentedString = StringBuilders.join(indentedString, "\n").append(this.transitions.get(i).toIndentedString(indent + "  ")).toString();
        }
        return indentedString;
    }

    public final void addTransition(Transition transition) {
        this.transitions.add(transition);
        transition.parent = this;
        // Children added after settings were applied catch up here: each set bit in changeFlags
        // triggers the matching call, in the order start, end, epicenter, path motion.
        if ((this.changeFlags & 1) != 0) {
            transition.start();
        }
        if ((this.changeFlags & 2) != 0) {
            transition.end();
        }
        if ((this.changeFlags & 4) != 0) {
            transition.setEpicenterCallback(this.epicenterCallback);
        }
        if ((this.changeFlags & 8) != 0) {
            transition.setPathMotion(this.pathMotion);
        }
    }

    @Override
    public final void addTarget(View view) {
        for (int i = 0; i < this.transitions.size(); i++) {
            this.transitions.get(i).addTarget(view);
        }
        // The view is added to each current child and to the set's own targets; children added
        // later do not receive it.
        this.targets.add(view);
    }

    @Override
    public final void cancel() {
        super.cancel();
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            this.transitions.get(i).cancel();
        }
    }

    @Override
    public final void captureStartValues(TransitionValues transitionValues) {
        // The set must target the view first; then every child that also targets it captures start
        // values and is recorded in targetedTransitions.
        if (isValidTarget(transitionValues.view)) {
            Iterator<Transition> it = this.transitions.iterator();
            while (it.hasNext()) {
                Transition transition = it.next();
                if (transition.isValidTarget(transitionValues.view)) {
                    transition.captureStartValues(transitionValues);
                    transitionValues.targetedTransitions.add(transition);
                }
            }
        }
    }

    @Override
    public final void capturePropagationValues(TransitionValues transitionValues) {
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            this.transitions.get(i).capturePropagationValues(transitionValues);
        }
    }

    @Override
    public final void captureEndValues(TransitionValues transitionValues) {
        if (isValidTarget(transitionValues.view)) {
            Iterator<Transition> it = this.transitions.iterator();
            while (it.hasNext()) {
                Transition transition = it.next();
                if (transition.isValidTarget(transitionValues.view)) {
                    transition.captureEndValues(transitionValues);
                    transitionValues.targetedTransitions.add(transition);
                }
            }
        }
    }

    @Override
    public final Transition clone() {
        TransitionSet transitionSet = (TransitionSet) super.clone();
        // Replace the list so the copy does not share this set's list; it gets its own cloned
        // children, each re-parented to the copy.
        transitionSet.transitions = new ArrayList<>();
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            Transition clone = this.transitions.get(i).clone();
            transitionSet.transitions.add(clone);
            clone.parent = transitionSet;
        }
        return transitionSet;
    }

    @Override
    public final void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startValues, TransitionValuesMaps endValues, ArrayList startValuesList, ArrayList endValuesList) {
        long ownDuration = this.duration;
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            Transition transition = this.transitions.get(i);
            // With a set duration of 300 and playTogether, a child with duration 200 is set to 500
            // and a child with 0 is set to 300. In sequence, only the first child is adjusted. A
            // set duration of 0 or less leaves children unchanged.
            if (ownDuration > 0 && (this.playTogether || i == 0)) {
                long childDuration = transition.duration;
                if (childDuration > 0) {
                    transition.setDuration(childDuration + ownDuration);
                } else {
                    transition.setDuration(ownDuration);
                }
            }
            transition.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }
    }

    @Override
    public final void pause(View sceneRoot) {
        super.pause(sceneRoot);
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            this.transitions.get(i).pause(sceneRoot);
        }
    }

    @Override
    public final void removeTarget(View view) {
        for (int i = 0; i < this.transitions.size(); i++) {
            this.transitions.get(i).removeTarget(view);
        }
        this.targets.remove(view);
    }

    @Override
    public final void resume(View sceneRoot) {
        super.resume(sceneRoot);
        int size = this.transitions.size();
        for (int i = 0; i < size; i++) {
            this.transitions.get(i).resume(sceneRoot);
        }
    }

    @Override
    public final void runAnimators() {
        // With no children the set reports start and end at once, so its listeners still see a
        // full run.
        if (this.transitions.isEmpty()) {
            notifyStart();
            notifyEnd();
            return;
        }
        TransitionSetListener transitionSetListener = new TransitionSetListener();
        transitionSetListener.owner = this;
        Iterator<Transition> it = this.transitions.iterator();
        while (it.hasNext()) {
            // Every child reports to one shared listener whose owner is this set.
            it.next().addListener(transitionSetListener);
        }
        this.childCount = this.transitions.size();
        if (!this.playTogether) {
            // Chain the children so that each one starts after the previous one.
            for (int i = 1; i < this.transitions.size(); i++) {
                Transition previous = this.transitions.get(i - 1);
                Transition next = this.transitions.get(i);
                previous.addListener(new TransitionSetListener(next, 1));
            }
            Transition first = this.transitions.get(0);
            if (first != null) {
                first.runAnimators();
                return;
            }
            return;
        }
        Iterator<Transition> children = this.transitions.iterator();
        while (children.hasNext()) {
            // All children start here in list order without waiting for each other.
            children.next().runAnimators();
        }
    }
}
