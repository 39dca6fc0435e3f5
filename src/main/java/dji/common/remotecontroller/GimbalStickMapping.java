/*
 * Immutable pairing of a target and a reversed flag, made only through its Builder, whose setters
 * chain and whose build() copies the current values.
 */
package dji.common.remotecontroller;

/** One stick axis of a custom gimbal mapping: its target and whether it is reversed. */
public class GimbalStickMapping {
    private final GimbalStickMappingTarget mappingTarget;
    private final boolean reversed;

    /**
     * A builder with no setter calls yields a null target and reversed false; build() can be
     * called again after more setter calls to get a second, independent mapping.
     */
    private GimbalStickMapping(Builder builder) {
        mappingTarget = builder.mappingTarget;
        reversed = builder.reversed;
    }

    public GimbalStickMappingTarget getMappingTarget() {
        return mappingTarget;
    }

    public boolean isReversed() {
        return reversed;
    }

    public static final class Builder {
        private GimbalStickMappingTarget mappingTarget;
        private boolean reversed;

        public Builder mappingTarget(GimbalStickMappingTarget mappingTarget) {
            this.mappingTarget = mappingTarget;
            return this;
        }

        public Builder isReversed(boolean reversed) {
            this.reversed = reversed;
            return this;
        }

        public GimbalStickMapping build() {
            return new GimbalStickMapping(this);
        }
    }
}
