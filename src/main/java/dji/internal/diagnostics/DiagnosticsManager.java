/*
 * Merges the diagnostics of a set of handlers into one list and hands it to a callback on the main
 * thread, through a single shared instance created on first use.
 */
package dji.internal.diagnostics;

import dji.internal.util.MainThreadRunner;
import dji.sdk.base.DJIDiagnostics;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticsManager {
    private static String TAG = "DJIDiagnosticsManager";
    private static DiagnosticsManager instance;

    private DiagnosticsManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static DiagnosticsManager getInstance() {
        if (instance == null) {
            instance = new DiagnosticsManager();
        }
        return instance;
    }

    public void collectDiagnostics(List<DiagnosticsBaseHandler> handlers, final DJIDiagnostics.DiagnosticsInformationCallback callback) {
        // With no callback or a null or empty handler list, nothing is collected and the callback
        // is never invoked, not even with an empty list.
        if (callback == null || handlers == null || handlers.size() <= 0) {
            return;
        }
        final ArrayList<DJIDiagnostics> diagnostics = new ArrayList<>();
        for (DiagnosticsBaseHandler handler : handlers) {
            if (handler != null) {
                List<DJIDiagnostics> handlerDiagnostics = handler.getDiagnostics();
                // Null handlers and null results, from handlers without resources, are skipped, so
                // the merged list can be empty.
                if (handlerDiagnostics != null) {
                    diagnostics.addAll(handlerDiagnostics);
                }
            }
        }
        // Collection runs on the calling thread; only the delivery is posted to the main thread,
        // which is why the list is final and captured by the Runnable.
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                callback.onUpdate(diagnostics);
            }
        });
    }
}
