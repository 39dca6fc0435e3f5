/*
 * Each flag's value is its position: REQUEST is 0 and ACK is 1, NO is 0 and YES is 1 for acks, and
 * NO (0) is the only encryption type.
 */
package dji.midware.data.config.P3;

/**
 * Header flags of a midware packet.
 */
public class DataConfig {

    public enum CMDTYPE {
        REQUEST, ACK;

        public int value() {
            return ordinal();
        }
    }

    public enum NEEDACK {
        NO, YES;

        public int value() {
            return ordinal();
        }
    }

    public enum EncryptType {
        NO;

        public int value() {
            return ordinal();
        }
    }
}
