/*
 * Keeps the binding state of cached aircraft records in step with the real-name server while the
 * network is up and syncing is enabled. start hooks a serial-number listener and a network event
 * subscription, asks the cache manager to reset records to needing sync, and pushes the filtered
 * records through syncObject. Network changes and setEnabled repeat that reset and push when the
 * active flag turns on. syncObject sends a bind query through BindingRequestClient. On success it
 * saves a changed state and dispatches the listener; on failure it schedules a retry one second
 * later on a shared timer worker that stop cancels.
 */
package dji.sdk.realname.aircraftbinding;

import android.support.annotation.Nullable;

import dji.common.error.DJIError;
import dji.common.realname.AircraftBindingState;
import dji.common.util.CommonCallbacks;
import dji.internal.logics.realname.BindingStateResponse;
import dji.midware.broadcastReceivers.DJINetWorkReceiver;
import dji.midware.util.NetworkUtils;
import dji.sdksharedlib.concurrent.TaskDispatcher;
import rx.Scheduler;
import rx.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AircraftBindingSync {
    private static final String TAG = "ServerHandler";
    /**
     * True only while the network is available and enabled is set. Only updateActive assigns it,
     * and syncObject does nothing while it is false.
     */
    private boolean active;
    private boolean enabled = true;
    /**
     * Created with the instance and handed to SerialNumberMonitor by start; stop removes it again.
     */
    private SerialNumberMonitor.Listener serialNumberHandler = SerialNumberHandler.create(this);
    private BindingRequestClient bindingClient;
    /**
     * Shared by all retries and recreated on demand once cancelTimer has unsubscribed it.
     */
    private Scheduler.Worker timerWorker;
    /**
     * Read directly by SyncedObjectNotifier after each accepted bind response; may be null.
     */
    SerialNumberListener listener;

    private AircraftBindingSync() {
    }

    private static class InstanceHolder {
        private static final AircraftBindingSync instance = new AircraftBindingSync();
    }

    public static AircraftBindingSync getInstance() {
        return InstanceHolder.instance;
    }

    public interface SerialNumberListener {
        void onSerialNumber(String serialNumber);
    }

    /**
     * The client is built once and reused across restarts. syncAll runs whatever updateActive
     * returns, because syncObject checks active itself.
     */
    public void start() {
        if (bindingClient == null) {
            bindingClient = new BindingRequestClient();
        }
        SerialNumberMonitor.getInstance().setListener(serialNumberHandler);

        registerEventBus();

        updateActive();

        CacheObjectManager.getInstance().resetObjectsToSyncNeeded();
        syncAll();
    }

    /**
     * Does not clear active or the client, so a later start reuses the client and only
     * re-evaluates active against the network.
     */
    public void stop() {
        unregisterEventBus();
        SerialNumberMonitor.getInstance().setListener(null);
        cancelTimer();
    }

    /**
     * Each call schedules its own action, so every failed object gets its retry; stop cancels the
     * pending ones. The delay is in seconds.
     */
    final synchronized void scheduleDelayed(Runnable action, long delay) {
        // An unsubscribed worker no longer runs scheduled actions, so after cancelTimer a fresh
        // computation worker must be created here.
        if (timerWorker == null || timerWorker.isUnsubscribed()) {
            timerWorker = Schedulers.computation().createWorker();
        }
        timerWorker.schedule(RunnableAction.create(action), delay, TimeUnit.SECONDS);
    }

    private synchronized void cancelTimer() {
        // Unsubscribing the worker drops every action still waiting on it, which ends all pending
        // retries at once.
        if (timerWorker != null && !timerWorker.isUnsubscribed()) {
            timerWorker.unsubscribe();
        }
    }

    // region listener

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DJINetWorkReceiver.DJINetWorkStatusEvent event) {
        // Only a switch to active triggers a full resync. A switch to inactive needs no work here,
        // because retries and new calls stop at the active check in syncObject. Example: the
        // network goes from down to up with enabled true, so updateActive returns true and active
        // is true; if the reset reports records, syncAll runs.
        if (updateActive()) {
            if (active) {
                if (CacheObjectManager.getInstance().resetObjectsToSyncNeeded()) {
                    syncAll();
                }
            }
        }
    }

    // endregion

    protected void setListener(@Nullable SerialNumberListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        // Before start registers the subscription, the flag is only stored, and updateActive in
        // start reads it first.
        this.enabled = enabled;
        // While the sync runs, the change takes effect at once, as a network change does.
        if (EventBus.getDefault().isRegistered(this) && updateActive() && active
                && CacheObjectManager.getInstance().resetObjectsToSyncNeeded()) {
            syncAll();
        }
    }

    // region Internal

    private boolean updateActive() {
        // Example: network up but enabled false gives false; if active was true, it becomes false
        // and the method returns true. Callers use the return value to act only on transitions.
        boolean active = NetworkUtils.isNetworkAvailable();
        if (!this.enabled) {
            active = false;
        }

        if (this.active != active) {
            this.active = active;
            return true;
        }
        return false;
    }

    private void syncAll() {
        List<CachedObject> objectList = CacheObjectManager.getInstance().getFilterObjects();
        if (objectList.size() <= 0) {
            return;
        }

        for (CachedObject obj : objectList) {
            syncObject(obj);
        }
    }

    // endregion

    // region Sync

    synchronized void syncObject(final CachedObject object) {
        // Called from start, network events, setEnabled, serial-number changes and retries,
        // possibly on different threads, so the method is synchronized. The lock covers only
        // issuing the request, not the callbacks.
        if (!active) {
            return;
        }
        boolean canSync = false;
        // A BOUND record is final and a SYNCED one is current. A record marked SYNCING passes this
        // test, so another trigger sends a further query for it.
        if (object.aircraftBindingState != AircraftBindingState.BOUND && object.syncState != CacheObjectSyncState.SYNCED) {
            canSync = true;
            object.syncState = CacheObjectSyncState.SYNCING;
        }

        if (!canSync) {
            return;
        }

        bindingClient.bind(object.sn, object.location, new CommonCallbacks.CompletionCallbackWith<BindingStateResponse>() {
            @Override
            public void onSuccess(final BindingStateResponse response) {
                // A record removed from the cache since the request was sent is ignored.
                CachedObject savedObject = CacheObjectManager.getInstance().getObjectWithSn(object.sn);
                if (savedObject == null) {
                    return;
                }

                // A record that became BOUND in the meantime keeps its state.
                if (object.aircraftBindingState == AircraftBindingState.BOUND) {
                    return;
                }

                object.syncState = CacheObjectSyncState.SYNCED;
                // The record is written to storage only when the state differs, and the phone
                // number is refreshed only alongside such a change.
                AircraftBindingState newState = AircraftBindingState.find(response.getState());
                if (newState != object.aircraftBindingState) {
                    object.phoneNum = response.getPhoneNum();
                    object.aircraftBindingState = newState;
                    CacheObjectManager.getInstance().save();
                }
                // Notifies the listener with the record's serial number after every accepted
                // response, changed or not.
                TaskDispatcher.dispatch(SyncedObjectNotifier.create(AircraftBindingSync.this, object), false);
            }

            @Override
            public void onFailure(DJIError error) {
                CachedObject savedObject = CacheObjectManager.getInstance().getObjectWithSn(object.sn);
                if (savedObject == null) {
                    return;
                }

                if (object.aircraftBindingState == AircraftBindingState.BOUND) {
                    return;
                }

                // Retry
                object.syncState = CacheObjectSyncState.SYNC_NEEDED;
                // Marking SYNC_NEEDED keeps the record eligible. The retry one second later goes
                // back through syncObject and repeats until a response succeeds or active turns
                // false.
                scheduleDelayed(SyncRetryRunnable.create(AircraftBindingSync.this, object), 1);
            }
        });

    }

    // endregion

    // region Event bus register

    private void registerEventBus() {
        // EventBus rejects a second registration of the same subscriber, so this check lets start
        // be called again without error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // endregion
}
