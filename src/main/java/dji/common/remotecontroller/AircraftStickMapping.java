/*
 * Holds a target and a reversed flag for one stick axis, which cannot change after construction.
 * Other code can only make one through Builder, because the constructor is private.
 */
package dji.common.remotecontroller;

/** One stick axis of a custom aircraft mapping: its target and whether it is reversed. */
public class AircraftStickMapping {
    private final AircraftStickMappingTarget mappingTarget;
    private final boolean reversed;

    private AircraftStickMapping(Builder builder) {
        mappingTarget = builder.mappingTarget;
        reversed = builder.reversed;
    }

    public AircraftStickMappingTarget getMappingTarget() {
        return mappingTarget;
    }

    public boolean isReversed() {
        return reversed;
    }

    /**
     * An unset target stays null and an unset reversed flag stays false. Each build() returns a
     * new object, so a Builder can be reused.
     */
    public static final class Builder {
        private AircraftStickMappingTarget mappingTarget;
        private boolean reversed;

        public Builder mappingTarget(AircraftStickMappingTarget mappingTarget) {
            this.mappingTarget = mappingTarget;
            return this;
        }

        public Builder isReversed(boolean reversed) {
            this.reversed = reversed;
            return this;
        }

        /**
         * Copies the Builder's current values, so later setter calls do not reach the returned
         * object.
         */
        public AircraftStickMapping build() {
            return new AircraftStickMapping(this);
        }
    }
}
