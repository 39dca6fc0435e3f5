/*
 * Turns the status push on or off by sending one byte to the SINGLE device in the vision command
 * set, with acknowledgement, a 5000 ms timeout and one retry. The shared instance keeps the flag,
 * false at first, so a start without setEnabled asks to turn the push off.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdEYE;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.base.Data;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.Startable;

/*
 *用于开启机体状态的主动推送
 */
public class UavStatePushSwitch extends DataBase implements Startable {

    private boolean enabled = false;

    private static UavStatePushSwitch instance = null;

    public static UavStatePushSwitch getInstance() {
        if (instance == null) {
            instance = new UavStatePushSwitch();
        }
        return instance;
    }

    private UavStatePushSwitch() {

    }

    /**
     * Returns the last value given to setEnabled, not a state read back from the device.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public UavStatePushSwitch setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    protected void doPack() {
        _sendData = new byte[1];
        // the device expects 0 to enable the push and 1 to disable it
        _sendData[0] = enabled ? (byte) 0 : (byte) 1;
    }

    @Override
    public void start(Callback callback) {
        Data data = new Data();
        data.cmdId = CmdIdEYE.CmdIdType.UavStatePushSwitch.value();
        data.cmdSet = CmdSet.EYE.value();
        data.encrypt = DataConfig.EncryptType.NO.value();
        data.needAck = DataConfig.NEEDACK.YES.value();
        data.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        data.sender = DeviceType.APP.value();
        data.receiver = DeviceType.SINGLE.value();
        data.seq = 7;
        // This is the longest timeout among these commands, still with a single retry.
        data.timeOut = 5000;
        data.retryCount = 1;
        start(data, callback);
    }

}
