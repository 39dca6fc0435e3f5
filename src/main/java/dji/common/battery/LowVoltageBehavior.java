package dji.common.battery;

/** What the aircraft does when a cell's voltage falls below a threshold. */
public enum LowVoltageBehavior {
    LED_WARNING, GO_HOME, LANDING
}
