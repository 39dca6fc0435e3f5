/*
 * Checks how the no-fly-zone controller finds the zones that hold the aircraft at a position. The
 * test clears the zone and unlock-record tables, stores two zones and asks which ones hold a
 * point. It then unlocks the zones found for an account and serial number and asks again,
 * expecting none. The controller and the database manager are singletons, so the test relies on
 * the clearing at its start rather than on tear-down.
 */
package dji.midware.data.forbid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import dji.midware.data.forbid.db.FlyforbidDbManager;
import dji.midware.data.forbid.model.FlyForbidElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rule the unlock job rests on: the zones holding the aircraft are those covering it and not yet unlocked. */
@RunWith(RobolectricTestRunner.class)
public class DJIFlyForbidControllerTest {

    @Test
    public void checkResultHoldsCoveringZonesUntilUnlocked() {
        DJIFlyForbidController controller = DJIFlyForbidController.getInstance(RuntimeEnvironment.getApplication());
        FlyforbidDbManager db = FlyforbidDbManager.getInstance();
        // Both tables are cleared first, so zones or unlock records left by earlier runs cannot
        // change the result.
        db.deleteAll(FlyForbidElement.class);
        db.deleteAll(UnlimitAreaRecordElement.class);
        // Zone 12 is centred exactly on the queried point. Zone 345 lies 0.05° of longitude away,
        // and the test expects it not to cover the point with the same radius.
        db.saveManyTransaction(Arrays.asList(zone(12, 22.5, 113.9, 1000), zone(345, 22.5, 113.95, 1000)));

        List<FlyForbidElement> held = controller.removeItemFromCheckResult(22.5, 113.9);
        assertEquals(1, held.size());
        assertEquals(12, held.get(0).area_id);
        // Zone 345 can still be found by id, so its absence from the check result comes from its
        // position and not from a failed save.
        assertEquals(345, controller.getFlyForbidElementsByIds(Collections.singletonList(345)).get(0).area_id);

        // Unlocking the held zones for this account and serial number stores records that later
        // checks honour, so the same point then yields an empty list.
        controller.removeArrayFromCheckResult(held, "pilot@example.com", "SN1");
        assertTrue(controller.removeItemFromCheckResult(22.5, 113.9).isEmpty());
    }

    /**
     * Only the id, name, centre and radius are set; every other field keeps its default.
     */
    private static FlyForbidElement zone(int id, double lat, double lng, double radius) {
        FlyForbidElement element = new FlyForbidElement();
        element.area_id = id;
        element.name = "zone" + id;
        element.lat = lat;
        element.lng = lng;
        element.radius = radius;
        return element;
    }
}
