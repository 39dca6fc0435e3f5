/*
 * Swaps the flight-assistant sub-component of IntelligentFlightController, registering an
 * IntelligentFlightAssistantLegacy in place of a VisionFlightController under the same name and
 * index.
 */
package dji.sdksharedlib.hardware.abstractions.flightcontroller;

import dji.sdksharedlib.hardware.abstractions.flightcontroller.flightassistant.IntelligentFlightAssistantLegacy;
import dji.sdksharedlib.store.DataStore;

public class AlternateIntelligentFlightController extends IntelligentFlightController {
    @Override
    protected void registerComponent(DataStore store) {
        addSubComponent(new IntelligentFlightAssistantLegacy(), "IntelligentFlightAssistant", 0, store);
    }
}
