/*
 * Carries no data, so a listener must read the handler's diagnostics itself afterwards.
 */
package dji.internal.diagnostics;

/**
 * Told by a diagnostics handler that its faults changed.
 */
public interface DiagnosisUpdateListener {
    void onDiagnosisUpdate();
}
