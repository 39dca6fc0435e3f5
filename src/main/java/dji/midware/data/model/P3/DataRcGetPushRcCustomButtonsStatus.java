/*
 * Decodes the five-direction button push from its single byte. Each getter tests one of bits 0 to
 * 4 of byte 0, so several can be true at once, and bits 5 to 7 are ignored.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** The five-direction button, pushed by the controller. Push: [bit 0 up, 1 down, 2 left, 3 right, 4 pressed]. */
public class DataRcGetPushRcCustomButtonsStatus extends DataRcCommand {
    private static final DataRcGetPushRcCustomButtonsStatus instance = new DataRcGetPushRcCustomButtonsStatus();

    public DataRcGetPushRcCustomButtonsStatus() {
        super(CmdIdRc.CmdIdType.GetPushRcCustomButtonsStatus);
    }

    public static DataRcGetPushRcCustomButtonsStatus getInstance() {
        return instance;
    }

    public boolean isUp() {
        return bit(0, 0);
    }

    public boolean isDown() {
        return bit(0, 1);
    }

    public boolean isLeft() {
        return bit(0, 2);
    }

    public boolean isRight() {
        return bit(0, 3);
    }

    public boolean isPressed() {
        return bit(0, 4);
    }
}
