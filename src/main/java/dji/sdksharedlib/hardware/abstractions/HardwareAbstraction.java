package dji.sdksharedlib.hardware.abstractions;

/** The abstraction base under the name some files use; everything is in GimbalController. */
public abstract class HardwareAbstraction extends GimbalController {
}
