/*
 * Differs from its base only by answering true to supportsAggregation.
 */
package dji.sdk.battery;

/** One of the six batteries of the Matrice 600; the six are aggregated. */
public class M600Battery extends BatteryCellConfig {

    @Override
    protected boolean supportsAggregation() {
        return true;
    }
}
