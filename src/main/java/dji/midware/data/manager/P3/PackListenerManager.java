package dji.midware.data.manager.P3;

import dji.midware.data.packs.base.DataPack;
import dji.midware.data.packs.base.ReceivedPack;
import dji.midware.data.packs.base.SentPack;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners of every frame the midware sends and receives, and of every reply handed to a
 * request's callback; the second argument is the name of the request or push model.
 */
public class PackListenerManager {
    private static final PackListenerManager instance = new PackListenerManager();
    private final CopyOnWriteArrayList<PackListener> listeners = new CopyOnWriteArrayList<>();

    public interface PackListener {
        void onPackSent(SentPack pack, String method);

        void onPackReceived(ReceivedPack pack, String method);

        void onCallback(DataPack pack, String method);
    }

    public static PackListenerManager getInstance() {
        return instance;
    }

    public void addListener(PackListener listener) {
        listeners.addIfAbsent(listener);
    }

    void onPackSent(SentPack pack, String method) {
        for (PackListener listener : listeners) {
            listener.onPackSent(pack, method);
        }
    }

    void onPackReceived(ReceivedPack pack, String method) {
        for (PackListener listener : listeners) {
            listener.onPackReceived(pack, method);
        }
    }

    void onCallback(DataPack pack, String method) {
        for (PackListener listener : listeners) {
            listener.onCallback(pack, method);
        }
    }
}
