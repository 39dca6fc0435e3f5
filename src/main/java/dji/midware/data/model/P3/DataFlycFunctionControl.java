/*
 * Packs one flight function as a single byte and sends it to the flight controller. Callers choose
 * the function with setCommand and then call start; unlike the singleton models, this one is
 * created with new.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdFlyc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Tells the flight controller to carry out one flight function (take off, land, go home …). Request:
 * [the function (FlycCommand)].
 */
public class DataFlycFunctionControl extends DataBase implements DataRequest {

    /**
     * Each constant's ordinal is the byte sent, so TAKE_OFF goes as 0 and HOME_POINT_NOW as 10;
     * reordering or inserting constants changes what the flight controller receives.
     */
    public enum FlycCommand {
        TAKE_OFF, DROP_TAKE_OFF, AUTO_LANDING, DROP_LANDING, CONFIRM_LANDING, START_MOTOR, STOP_MOTOR, GO_HOME,
        DROP_GO_HOME, LOCK_COURSE, HOME_POINT_NOW
    }

    /**
     * If no command is set, the packed request asks for take-off.
     */
    private FlycCommand command = FlycCommand.TAKE_OFF;

    public DataFlycFunctionControl setCommand(FlycCommand command) {
        this.command = command;
        return this;
    }

    @Override
    protected void doPack() {
        _sendData = new byte[]{(byte) command.ordinal()};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.FLYC, CmdSet.FLYC, CmdIdFlyc.CmdIdType.FunctionControl.value(), callback);
    }
}
