package dji.common.healthmanager;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Class used to represent callback to known faults.
 */

public interface FaultInfoPack {

    /**
     * Get the list of {@link DeviceHealthInformation}, aka callback to device faults.
     * <br>
     * @return The faults, or null if none are available.
     */
    @Nullable
    default List<DeviceHealthInformation> getFaultInfo() {
        // Without an override no faults are reported; callers get null, not an empty list.
        return null;
    }
}
