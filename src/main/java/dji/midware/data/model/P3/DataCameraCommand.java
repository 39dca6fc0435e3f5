/*
 * Sends one camera command whose id the caller picks, with a single value byte as the payload.
 * There is no shared instance, so callers create their own object, set the command id and the
 * value, and then call start. start sends the command to the camera in the CAMERA command set.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdCamera;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Any camera command that carries one value: the command id is chosen per request. Request: [value].
 */
public class DataCameraCommand extends DataBase implements DataRequest {
    private CmdIdCamera.CmdIdType cmdId;
    private int value;

    public void setReceiverId(int receiverId) {
        setReceiverId(receiverId, DataCameraCommand.class);
    }

    public DataCameraCommand setCmdId(CmdIdCamera.CmdIdType cmdId) {
        this.cmdId = cmdId;
        return this;
    }

    public DataCameraCommand setValue(int value) {
        this.value = value;
        return this;
    }

    @Override
    protected void doPack() {
        // Only the low 8 bits of value are sent, so 300 goes out as 44.
        _sendData = new byte[]{(byte) value};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.CAMERA, CmdSet.CAMERA, cmdId.value(), callback);
    }
}
