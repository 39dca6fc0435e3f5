/*
 * Sends the app's GPS fix, with a mode byte and an altitude, to the OFDM device as a common-set
 * request that asks for no acknowledgement. Each instance is filled through setGpsInfo before
 * start; until then every field holds -1.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdCommon;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.base.Data;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.Startable;
import dji.midware.util.ByteUtil;

public class SetAppGpsCyclic extends DataBase implements Startable {

    private int mode = -1;
    private double longitude = -1;
    private double latitude = -1;
    private float altitude = -1;

    /**
     * The arguments come longitude before latitude, but the payload puts latitude first, at byte
     * 1, and longitude at byte 9.
     */
    public SetAppGpsCyclic setGpsInfo(int mode, double longitude, double latitude, float altitude) {
        this.mode = mode;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        return this;
    }

    @Override
    public void start(Callback callback) {
        Data data = new Data();

        data.sender = DeviceType.APP.value();
        data.receiver = DeviceType.OFDM.value();
        data.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        data.needAck = DataConfig.NEEDACK.NO.value();
        data.encrypt = DataConfig.EncryptType.NO.value();
        data.cmdSet = CmdSet.COMMON.value();
        data.cmdId = CmdIdCommon.CmdIdType.SetAppGpsCyclic.value();

        start(data, callback);
    }

    @Override
    protected void doPack() {
        _sendData = new byte[21];
        // Only the low eight bits of mode are kept, so the default -1 goes out as 0xFF.
        _sendData[0] = (byte) mode;
        // coordinates are sent in radians
        System.arraycopy(ByteUtil.toBytes(latitude / 180.0 * Math.PI), 0, _sendData, 1, 8);
        // Longitude gets the same degrees-to-radians scaling, so 90 degrees is sent as π/2, about
        // 1.5708. The altitude float then fills bytes 17–20.
        System.arraycopy(ByteUtil.toBytes(longitude / 180.0 * Math.PI), 0, _sendData, 9, 8);
        System.arraycopy(ByteUtil.toBytes(altitude), 0, _sendData, 17, 4);
    }
}
