/*
 * Checks that VersionController learns the remote controller's firmware version when a product
 * connects and drops it on disconnection. The shared library and the controller are initialised
 * against the Robolectric application. DeviceStandIn is then loaded with version replies before
 * the product connects, so the requests sent on connection find their answers. Both changes happen
 * off the test thread, so the test polls for each one with a time limit. Tear-down disconnects the
 * device and destroys the singleton so the next test starts with nothing known.
 */
package dji.internal.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dji.midware.data.config.P3.CmdIdCommon;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.ProductType;
import dji.midware.device.DeviceStandIn;
import dji.sdksharedlib.SDKSharedLibManager;

@RunWith(RobolectricTestRunner.class)
public class VersionControllerTest {

    @After
    public void tearDown() {
        DeviceStandIn.getInstance().disconnect();
        // The device is disconnected before the controller is destroyed, so the controller does
        // not see a disconnection after it is gone.
        VersionController.getInstance().destroy();
    }

    /** A connecting product's remote controller is asked its firmware version; a disconnection forgets it. */
    @Test
    public void rcVersionIsReadWhenAProductConnects() throws Exception {
        // The shared library is initialised before the controller, which is then given the same
        // application.
        SDKSharedLibManager.getInstance().init(RuntimeEnvironment.getApplication());
        VersionController controller = VersionController.getInstance();
        controller.init(RuntimeEnvironment.getApplication());
        // Every component's version is asked with the same command: each asker gets this reply.
        for (int i = 0; i < 4; i++) {
            // The replies are queued before connect(), because the version requests go out as soon
            // as the product connects.
            DeviceStandIn.getInstance().queueReply(CmdSet.COMMON, CmdIdCommon.CmdIdType.GetVersion.value(),
                    new byte[]{1, 2, 3, 4});
        }
        DeviceStandIn.getInstance().connect(ProductType.Inspire2);
        // The test waits up to 200 × 10 ms, about 2 s, and stops early once a version appears.
        for (int i = 0; i < 200 && controller.getRcVersionInfo() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("04.03.02.01", controller.getRcVersionInfo().getVersion());

        DeviceStandIn.getInstance().disconnect();
        // The same 2 s polling waits for the disconnection to clear the cached version.
        for (int i = 0; i < 200 && controller.getRcVersionInfo() != null; i++) {
            Thread.sleep(10);
        }
        assertNull(controller.getRcVersionInfo());
    }
}
