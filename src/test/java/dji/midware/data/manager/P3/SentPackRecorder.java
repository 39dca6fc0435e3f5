/*
 * Lets tests record the packs the midware sends, filtered by a caller-given predicate. record()
 * registers a listener with the shared PackListenerManager that reacts only to sent packs. The
 * listener is never removed, so a recording lasts for the rest of the test run. Callers in this
 * document call it once, from a static initialiser, with a CopyOnWriteArrayList.
 */
package dji.midware.data.manager.P3;

import dji.midware.data.packs.base.DataPack;
import dji.midware.data.packs.base.ReceivedPack;
import dji.midware.data.packs.base.SentPack;

import java.util.List;
import java.util.function.Predicate;

/** Test helper: from now on, adds each pack the midware sends that passes the filter to the list. */
public final class SentPackRecorder {

    /**
     * The private constructor leaves only the static entry point.
     */
    private SentPackRecorder() {
    }

    /**
     * The predicate runs on each sent pack before the pack is added, so the list holds the
     * matching packs in send order.
     */
    public static void record(final List<SentPack> into, final Predicate<SentPack> filter) {
        PackListenerManager.getInstance().addListener(new PackListenerManager.PackListener() {
            public void onPackSent(SentPack pack, String method) {
                if (filter.test(pack)) {
                    into.add(pack);
                }
            }

            // Received packs and callbacks are ignored; only outgoing frames are recorded.
            public void onPackReceived(ReceivedPack pack, String method) {
            }

            public void onCallback(DataPack pack, String method) {
            }
        });
    }
}
