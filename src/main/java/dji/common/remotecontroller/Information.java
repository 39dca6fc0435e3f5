/*
 * Immutable description of one controller on the master/slave link, built with Information.Builder
 * and handed to ControlRequestCallback when a slave asks for gimbal control. The builder's setters
 * chain, and build() copies their current values; fields never set stay 0, null or false.
 */
package dji.common.remotecontroller;

/** A master or slave controller as seen from the other end of the master/slave link. */
public class Information {
    private final int identifier;
    private final String name;
    /**
     * Held as the plain string the builder was given, with no copy or masking, and returned as is
     * by getPassword.
     */
    private final String password;
    /**
     * Stored as the short that was given; nothing here limits its range.
     */
    private final short signalQuality;
    private final boolean gimbalControlPermission;

    /** Receives a slave's request for gimbal control. */
    public interface ControlRequestCallback {
        void onReceive(Information information);
    }

    private Information(Builder builder) {
        identifier = builder.identifier;
        name = builder.name;
        password = builder.password;
        signalQuality = builder.signalQuality;
        gimbalControlPermission = builder.gimbalControlPermission;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public short getSignalQuality() {
        return signalQuality;
    }

    public boolean hasGimbalControlPermission() {
        return gimbalControlPermission;
    }

    public static final class Builder {
        private int identifier;
        private String name;
        private String password;
        private short signalQuality;
        private boolean gimbalControlPermission;

        public Builder identifier(int identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder signalQuality(short signalQuality) {
            this.signalQuality = signalQuality;
            return this;
        }

        /**
         * Sets the flag that hasGimbalControlPermission() returns; it stays false if this is never
         * called.
         */
        public Builder hasGimbalControlPermission(boolean permission) {
            gimbalControlPermission = permission;
            return this;
        }

        public Information build() {
            return new Information(this);
        }
    }
}
