/*
 * Sends the user's location, an x/y offset and an accuracy value to the vision command set as a
 * 26-byte request with acknowledgement, a 3000 ms timeout and one retry. The chained setters store
 * the values on a shared singleton, and they reach the buffer only when doPack runs.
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
import dji.midware.util.ByteUtil;

public class SendTrackingUserLocation extends DataBase implements Startable {

    private static SendTrackingUserLocation instance = null;

    public static synchronized SendTrackingUserLocation getInstance() {
        if (instance == null) {
            instance = new SendTrackingUserLocation();
        }
        return instance;
    }

    /**
     * Latitude and longitude are packed exactly as stored, with no conversion to radians, unlike
     * the coordinates in SetAppGpsCyclic.
     */
    private double latitude = 0;
    private double longitude = 0;
    private float offsetX = 0;
    private float offsetY = 0;
    private short accuracy = 0;

    public SendTrackingUserLocation setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    public SendTrackingUserLocation setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    public SendTrackingUserLocation setAccuracy(short accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    @Override
    public void start(Callback callback) {
        Data data = new Data();
        data.cmdId = CmdIdEYE.CmdIdType.SendTrackingUserLocation.value();
        data.cmdSet = CmdSet.EYE.value();
        data.encrypt = DataConfig.EncryptType.NO.value();
        data.needAck = DataConfig.NEEDACK.YES.value();
        data.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        data.sender = DeviceType.APP.value();
        data.receiver = DeviceType.SINGLE.value();
        data.seq = 7;
        data.timeOut = 3000;
        data.retryCount = 1;
        start(data, callback);
    }

    @Override
    protected void doPack() {
        // The 26-byte buffer is created once and then reused. The five copies below fill bytes
        // 0–7, 8–15, 16–19, 20–23 and 24–25, which is every byte, so nothing from an earlier send
        // is left behind.
        if (null == _sendData) {
            _sendData = new byte[26];
        }
        System.arraycopy(ByteUtil.toBytes(latitude), 0, _sendData, 0, 8);
        System.arraycopy(ByteUtil.toBytes(longitude), 0, _sendData, 8, 8);
        System.arraycopy(ByteUtil.toBytes(offsetX), 0, _sendData, 16, 4);
        System.arraycopy(ByteUtil.toBytes(offsetY), 0, _sendData, 20, 4);
        System.arraycopy(ByteUtil.toShortBytes(accuracy), 0, _sendData, 24, 2);
    }
}
