package dji.sdksharedlib.hardware.abstractions.flightcontroller.flightassistant;

/** The assistant of the older vision systems: it serves none of the assistant keys. */
public class IntelligentFlightAssistantLegacy extends VisionFlightControllerBase {
}
