/*
 * Holds a current mission state and a table of allowed transitions filled through chained builder
 * calls: addPaths or commitPending queue source states, and the next addTransitions links every
 * queued source to the given targets and clears the queue. transitTo moves only when the table,
 * the reachable-from-anywhere set or the forced flag permits it, while forceTransitTo always
 * moves.
 */
package dji.internal.mission.statemachine;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.mission.MissionState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MissionStateMachine implements TransitionErrors {
    private MissionState currentState;
    /**
     * Every state named as a source or target so far; commitPending queues all of them as sources.
     */
    private Set<MissionState> allowedStates;
    /**
     * Sources waiting for the next addTransitions call.
     */
    private List<MissionState> pendingTargets;
    /**
     * Targets allowed from any non-null current state.
     */
    private Set<MissionState> reachableStates;
    private Map<MissionState, List<MissionState>> transitions = new ConcurrentHashMap();
    /**
     * When set, transitTo accepts every target.
     */
    private boolean forced;

    public MissionStateMachine() {
        this.allowedStates = Collections.newSetFromMap(new ConcurrentHashMap());
        this.reachableStates = Collections.newSetFromMap(new ConcurrentHashMap());
        this.pendingTargets = new CopyOnWriteArrayList();
        this.forced = false;
    }

    @Nullable
    public synchronized MissionState getCurrentState() {
        return this.currentState;
    }

    public boolean transitTo(@NonNull MissionState to) {
        return forceTransitTo(to, false);
    }

    public void forceTransitTo(@NonNull MissionState to) {
        forceTransitTo(to, true);
    }

    private synchronized boolean forceTransitTo(@NonNull MissionState to, boolean force) {
        if (force || isTransitionAllowed(to) || this.forced) {
            this.currentState = to;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Always false while no current state exists, so the first state has to come from
     * forceTransitTo or the forced flag.
     */
    public synchronized boolean isTransitionAllowed(@NonNull MissionState to) {
        boolean allowed = false;
        synchronized (this) {
            if (this.currentState != null) {
                if (this.reachableStates.contains(to)) {
                    allowed = true;
                } else if (this.transitions.containsKey(this.currentState)) {
                    allowed = this.transitions.get(this.currentState).contains(to);
                }
            }
        }
        return allowed;
    }

    @NonNull
    public MissionStateMachine addSource(@NonNull MissionState from) {
        this.allowedStates.add(from);
        return this;
    }

    @NonNull
    public MissionStateMachine allowStates(@NonNull MissionState... froms) {
        for (MissionState state : froms) {
            this.reachableStates.add(state);
        }
        return this;
    }

    @NonNull
    public MissionStateMachine addPaths(@NonNull MissionState... froms) {
        if (froms.length > 0) {
            this.pendingTargets.addAll(Arrays.asList(froms));
            this.allowedStates.addAll(Arrays.asList(froms));
        }
        return this;
    }

    @NonNull
    public MissionStateMachine commitPending() {
        for (MissionState state : this.allowedStates) {
            this.pendingTargets.add(state);
        }
        return this;
    }

    @NonNull
    public MissionStateMachine addTransitions(@NonNull MissionState... tos) {
        // Throws when called with no target states.
        if (this.pendingTargets == null || tos.length <= 0) {
            throw new RuntimeException("Null To state or missing From state");
        }
        this.allowedStates.addAll(Arrays.asList(tos));
        for (MissionState from : this.pendingTargets) {
            List<MissionState> list = this.transitions.get(from);
            if (list == null) {
                list = new ArrayList();
            }
            // Targets are appended, so repeated calls extend a source's list and may repeat
            // entries, which the contains check tolerates.
            list.addAll(Arrays.asList(tos));
            this.transitions.put(from, list);
        }
        this.pendingTargets.clear();
        return this;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }
}
