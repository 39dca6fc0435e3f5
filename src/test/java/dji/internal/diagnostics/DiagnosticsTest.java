/*
 * Builds two gimbal handlers and a central-board handler that share one listener. On any change,
 * that listener has DiagnosticsManager collect the diagnostics of all three handlers into one list
 * for the callback. The test then sends gimbal check-status pushes from an Inspire2 through
 * DeviceStandIn and reads each reported list from a queue. next idles the main looper between
 * polls so that posted work runs. The test checks that an unchanged push reports nothing and that
 * a cleared fault reports an empty list.
 */
package dji.internal.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dji.midware.data.config.P3.CmdIdGimbal;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.device.DeviceStandIn;
import dji.sdk.base.DJIDiagnostics;
import dji.sdk.sdkmanager.DJISDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A gimbal check-status push with a fault reaches the diagnostics callback, joined as BaseProduct joins it. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {
    /**
     * Each list delivered to the callback, one entry per report.
     */
    private final LinkedBlockingQueue<List<DJIDiagnostics>> updates = new LinkedBlockingQueue<>();
    /**
     * Kept so that tearDown can unregister every handler built in the test.
     */
    private final List<DiagnosticsBaseHandler> handlers = new ArrayList<>();

    @After
    public void tearDown() {
        for (DiagnosticsBaseHandler handler : handlers) {
            // Unregistering stops a handler from staying on the default EventBus and reacting to
            // pushes from later tests.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(handler);
        }
        DeviceStandIn.getInstance().disconnect();
        DJISDKManager.getInstance().destroy();
    }

    private List<DJIDiagnostics> next() throws InterruptedException {
        // Up to 300 polls of 10 ms each, with the main looper idled before each, about three
        // seconds; null means no report came.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<DJIDiagnostics> update = updates.poll(10, TimeUnit.MILLISECONDS);
            if (update != null) {
                return update;
            }
        }
        return null;
    }

    @Test
    public void gimbalFaultPushReachesTheCallbackWithItsText() throws Exception {
        DJISDKManager.getInstance().registerApp(RuntimeEnvironment.getApplication(), null);
        DJIDiagnostics.DiagnosticsInformationCallback callback = updates::add;
        // Every handler shares this listener, so a change in any one of them reports the full list
        // from all three.
        DiagnosisUpdateListener listener = () -> DiagnosticsManager.getInstance().collectDiagnostics(handlers, callback);
        handlers.add(new GimbalDiagnosticsHandler(listener));
        // The second argument gives this handler gimbal index 1; the handler above uses the
        // constructor without an index.
        handlers.add(new GimbalDiagnosticsHandler(listener, 1));
        handlers.add(new CentralBoardDiagnosticsHandler(listener));
        DeviceStandIn.getInstance().connect(ProductType.Inspire2);

        // Gyroscope fault of gimbal 1: only that gimbal's handler reports it, tagged with its index.
        DeviceStandIn.getInstance().push(CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetPushCheckStatus.value(), new byte[]{1, 0, 1});
        List<DJIDiagnostics> update = next();
        // A single entry: the other two handlers add nothing for this push.
        assertEquals(1, update.size());
        assertEquals(DJIDiagnosticsError.GIMBAL_GYROSCOPE_ERROR.value(), update.get(0).getCode());
        assertEquals(Integer.valueOf(1), update.get(0).getComponentIndex());
        assertTrue(update.get(0).getReason().length() > 0);

        // The same state again changes nothing; the fault clearing empties the list.
        DeviceStandIn.getInstance().push(CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetPushCheckStatus.value(), new byte[]{1, 0, 1});
        // No update arrives within about three seconds, so a repeated state is not reported again.
        assertNull(next());
        DeviceStandIn.getInstance().push(CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetPushCheckStatus.value(), new byte[]{0, 0, 1});
        // An empty list, not null: clearing the fault is reported as a change.
        assertTrue(next().isEmpty());
    }
}
