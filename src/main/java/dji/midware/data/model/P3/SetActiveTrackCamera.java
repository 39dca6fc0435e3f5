/*
 * Tells the DM368 device which camera to use by sending the chosen camera type's value as a single
 * byte, in a request that expects an acknowledgement. The shared instance keeps the last type set,
 * starting at OTHER, so setCameraType should be called before start.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdDm368;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.base.Data;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.Startable;

public class SetActiveTrackCamera extends DataBase implements Startable {

    public static synchronized SetActiveTrackCamera getInstance() {
        if (instance == null) {
            instance = new SetActiveTrackCamera();
        }
        return instance;
    }

    private static SetActiveTrackCamera instance = null;
    private DataCameraGetPushStateInfo.CameraType cameraType = DataCameraGetPushStateInfo.CameraType.OTHER;

    @Override
    public void start(Callback callback) {
        Data data = new Data();
        data.cmdId = CmdIdDm368.CmdIdType.SetActiveTrackCamera.value();
        data.cmdSet = CmdSet.DM368.value();
        data.encrypt = DataConfig.EncryptType.NO.value();
        data.needAck = DataConfig.NEEDACK.YES.value();
        data.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        data.sender = DeviceType.APP.value();
        data.receiver = DeviceType.DM368.value();
        data.seq = 1;
        data.data = getSendData();
        start(data, callback);
    }

    @Override
    protected void doPack() {
        _sendData = new byte[1];
        // The enum's value is cast to byte, so only its low eight bits are sent.
        _sendData[0] = (byte) cameraType.value();
    }

    public SetActiveTrackCamera setCameraType(DataCameraGetPushStateInfo.CameraType cameraType) {
        this.cameraType = cameraType;
        return this;
    }
}
