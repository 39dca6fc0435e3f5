package dji.sdk.gimbal;

import static dji.sdk.products.ProductConnection.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dji.common.gimbal.GimbalState;
import dji.midware.data.config.P3.CmdIdGimbal;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.SentPackRecorder;
import dji.midware.data.packs.base.SentPack;
import dji.midware.device.DeviceStandIn;
import dji.sdk.products.ProductConnection;
import dji.sdk.sdkmanager.DJISDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The gimbal a connected product built calibrates: the command reaches the gimbal, the pushed progress completes it. */
@RunWith(RobolectricTestRunner.class)
public class GimbalCalibrationTest {
    /**
     * Static and registered once. It holds only AutoCalibration packs for the gimbal, so a
     * non-empty list means the start command went out.
     */
    private static final List<SentPack> sent = new CopyOnWriteArrayList<>();

    static {
        SentPackRecorder.record(sent, pack -> pack.cmdSet == CmdSet.GIMBAL.value()
                && pack.cmdId == CmdIdGimbal.CmdIdType.AutoCalibration.value());
    }

    @After
    public void tearDown() {
        DeviceStandIn.getInstance().disconnect();
        DJISDKManager.getInstance().destroy();
    }

    private static void calibrates(ProductType type) throws Exception {
        Gimbal gimbal = ProductConnection.connect(type).getGimbal();
        final AtomicReference<GimbalState> state = new AtomicReference<>();
        gimbal.setStateCallback(state::set);
        final AtomicReference<Object> result = new AtomicReference<>();
        // Cleared after connecting, so the wait below depends on this calibration's command alone.
        sent.clear();

        gimbal.startCalibration(error -> result.set(error == null ? "ok" : error));
        // The status push is sent only after the command, so it answers a calibration that has
        // started.
        await(() -> !sent.isEmpty());
        DeviceStandIn.getInstance().push(CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetPushAutoCalibrationStatus.value(),
                new byte[]{40, 1, 0});
        // All three must hold at once. The wait continues until the completion has fired and a
        // state with progress 40 has arrived.
        await(() -> result.get() != null && state.get() != null && state.get().getCalibrationProgress() == 40);
        assertEquals("ok", result.get());
        assertTrue(state.get().isCalibrating());
    }

    @Test
    public void inspire2GimbalCalibrates() throws Exception {
        calibrates(ProductType.Inspire2);
    }

    @Test
    public void osmoGimbalCalibrates() throws Exception {
        calibrates(ProductType.OSMO);
    }
}
