/*
 * Switches on the optional and extended feature flags inherited from BaseFlightConfig.
 */
package dji.sdk.flightcontroller;

public class EnabledFlagsConfig extends BaseFlightConfig {

    public EnabledFlagsConfig() {
        super();
        this.optionalFeatureEnabled = true;
        this.extendedFeatureEnabled = true;
    }
}
