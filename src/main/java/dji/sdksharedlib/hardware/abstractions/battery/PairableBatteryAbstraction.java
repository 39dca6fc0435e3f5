package dji.sdksharedlib.hardware.abstractions.battery;

/** A smart battery that flies in a pair; subclasses add the pairing. */
public class PairableBatteryAbstraction extends SmartBatteryAbstraction {
}
