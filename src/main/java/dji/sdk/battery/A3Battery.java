package dji.sdk.battery;

/** The battery of an aircraft flown by an A3 or N3 flight controller. */
public class A3Battery extends BatteryCellConfig {
}
