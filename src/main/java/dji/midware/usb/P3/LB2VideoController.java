/*
 * A singleton that holds the link's encode mode and, for a single or dual mode, its sub-type. The
 * getters only read these fields.
 */
package dji.midware.usb.P3;

/**
 * How the Lightbridge 2 link encodes the video it carries: one stream (from the link's own input, the external
 * input, or both mixed) or two (HDMI, AV, or both); its users take a mode change from EventBus as the new enum
 * value. No Lightbridge 2 push reaches the midware here, so the mode stays DEFAULT with no single or dual type.
 */
public class LB2VideoController {
    private static final LB2VideoController instance = new LB2VideoController();

    /**
     * Starts at DEFAULT. singleType and dualType stay null, since this class has no setter for any
     * of the three fields.
     */
    private EncodeMode encodeMode = EncodeMode.DEFAULT;
    private SingleType singleType;
    private DualType dualType;

    public enum EncodeMode {
        DEFAULT, SINGLE, DUAL
    }

    public enum SingleType {
        LB, EXT, MIX
    }

    public enum DualType {
        HDMI, AV, MIX
    }

    public static LB2VideoController getInstance() {
        return instance;
    }

    public EncodeMode getEncodeMode() {
        return encodeMode;
    }

    public SingleType getSingleType() {
        return singleType;
    }

    public DualType getDualType() {
        return dualType;
    }
}
