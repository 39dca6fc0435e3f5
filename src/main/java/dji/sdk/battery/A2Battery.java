package dji.sdk.battery;

/** The battery of an aircraft flown by an A2 flight controller. */
public class A2Battery extends BatteryCellConfig {
}
