/*
 * Holds the one listener given at construction; a subclass calls notifyChanged to invoke it, and
 * can use isSameState to decide whether its flags really changed.
 */
package dji.internal.diagnostics;

import dji.sdk.base.DJIDiagnostics;

import java.util.Arrays;
import java.util.List;

/**
 * A source of diagnostics: keeps the faults of one part of the product and tells its listener when they change.
 */
public abstract class DiagnosticsBaseHandler {
    private final DiagnosisUpdateListener listener;

    public DiagnosticsBaseHandler(DiagnosisUpdateListener listener) {
        this.listener = listener;
    }

    /** The current faults; null when the texts are not available. */
    public abstract List<DJIDiagnostics> getDiagnostics();

    protected void notifyChanged() {
        // A null listener is allowed; notifications are then dropped.
        if (listener != null) {
            listener.onDiagnosisUpdate();
        }
    }

    /** True when both states hold the same flags, position by position. */
    protected boolean isSameState(boolean[] current, boolean[] previous) {
        // Arrays.equals is true when both are null and false when the lengths differ, e.g. {true}
        // against {true, false}.
        return Arrays.equals(current, previous);
    }
}
