package dji.sdksharedlib.hardware.abstractions.battery;

/** A smart battery with nothing of its own; subclasses take away what their battery lacks. */
public class DefaultBatteryAbstraction extends SmartBatteryAbstraction {
}
