/*
 * Sends a camera RequestIFrame command with an empty doPack, so the request carries no payload
 * bytes.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdCamera;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.send.SendPacket;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

public class CameraRequestIFrame extends DataBase implements DataRequest {
    private static CameraRequestIFrame instance = null;

    public static synchronized CameraRequestIFrame getInstance() {
        if (instance == null) {
            instance = new CameraRequestIFrame();
        }
        return instance;
    }

    @Override
    public void start(Callback callback) {
        SendPacket packet = new SendPacket();
        packet.senderType = DeviceType.APP.value();
        packet.receiverType = DeviceType.CAMERA.value();
        packet.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        packet.needAck = DataConfig.NEEDACK.YES.value();
        packet.encryptType = DataConfig.EncryptType.NO.value();
        packet.cmdSet = CmdSet.CAMERA.value();
        packet.cmdId = CmdIdCamera.CmdIdType.RequestIFrame.value();
        start(packet, callback);
    }

    @Override
    protected void doPack() {
    }
}
