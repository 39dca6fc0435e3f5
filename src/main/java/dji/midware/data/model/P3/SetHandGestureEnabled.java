/*
 * Switches hand gesture recognition on or off by sending one byte, 1 for enabled and 0 for
 * disabled, to the SINGLE device in the vision command set. The request expects an acknowledgement
 * and uses a 3000 ms timeout and one retry. The flag lives on a shared singleton and starts false,
 * so a start without setEnabled sends 0.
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
 *手势识别
 */
public class SetHandGestureEnabled extends DataBase implements Startable {

    private boolean enabled;

    public SetHandGestureEnabled setEnabled(boolean value) {
        this.enabled = value;
        return this;
    }

    private static SetHandGestureEnabled instance = null;

    public static synchronized SetHandGestureEnabled getInstance() {
        if (instance == null) {
            instance = new SetHandGestureEnabled();
        }
        return instance;
    }

    @Override
    public void start(Callback callback) {
        Data data = new Data();
        data.cmdId = CmdIdEYE.CmdIdType.SetHandGestureEnabled.value();
        data.cmdSet = CmdSet.EYE.value();
        data.encrypt = DataConfig.EncryptType.NO.value();
        data.needAck = DataConfig.NEEDACK.YES.value();
        data.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        data.sender = DeviceType.APP.value();
        data.receiver = DeviceType.SINGLE.value();
        // The sequence number is fixed at 7, the same as the other vision-set commands in these
        // files.
        data.seq = 7;
        data.timeOut = 3000;
        data.retryCount = 1;
        start(data, callback);
    }

    @Override
    protected void doPack() {
        _sendData = new byte[1];
        _sendData[0] = (byte) (enabled? 1 : 0);
    }
}
