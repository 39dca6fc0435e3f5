/*
 * Packs a drawn trajectory of x/y points and sends it to the vision command set as a request that
 * expects an acknowledgement, with an 800 ms timeout and up to four retries. Callers configure the
 * shared instance through the chained setters and then call start. The values stay on the
 * singleton between sends, so any field not set again keeps its last value.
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

public class SendDrawTrajectory extends DataBase implements Startable {

    private static SendDrawTrajectory instance = null;

    public static synchronized SendDrawTrajectory getInstance() {
        if (instance == null) {
            instance = new SendDrawTrajectory();
        }
        return instance;
    }

    private byte type = 0;
    private byte subType = 0;
    private boolean closed = false;
    /**
     * pointCount is a signed byte, so it must be in 0..127, since a negative count makes the
     * buffer size negative and the allocation throws. The points array must hold at least 2 *
     * pointCount shorts.
     */
    private byte pointCount = 0;
    private short[] points = null;

    public SendDrawTrajectory setType(byte type) {
        this.type = type;
        return this;
    }

    public SendDrawTrajectory setSubType(byte subType) {
        this.subType = subType;
        return this;
    }

    public SendDrawTrajectory setClosed(boolean closed) {
        this.closed = closed;
        return this;
    }

    public SendDrawTrajectory setPointCount(byte pointCount) {
        this.pointCount = pointCount;
        return this;
    }

    public SendDrawTrajectory setPoints(short[] points) {
        this.points = points;
        return this;
    }

    @Override
    public void start(Callback callback) {
        Data data = new Data();
        data.cmdId = CmdIdEYE.CmdIdType.SendDrawTrajectory.value();
        data.cmdSet = CmdSet.EYE.value();
        data.encrypt = DataConfig.EncryptType.NO.value();
        data.needAck = DataConfig.NEEDACK.YES.value();
        data.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        data.sender = DeviceType.APP.value();
        data.receiver = DeviceType.SINGLE.value();
        data.seq = 7;
        data.timeOut = 800;
        data.retryCount = 4;
        start(data, callback);
    }

    @Override
    protected void doPack() {
        // The buffer is four header bytes plus four bytes per point. With pointCount 3 it is 16
        // bytes, and the third point's x sits at 12 and its y at 14.
        _sendData = new byte[4 + pointCount * 2 * 2];
        _sendData[0] = type;

        _sendData[1] = subType;

        // The buffer has just been allocated and is all zero, so the OR leaves byte 2 at exactly 1
        // for a closed path and 0 otherwise.
        _sendData[2] |= (closed ? 1 : 0);
        _sendData[3] = pointCount;

        // each point is an x/y pair of shorts
        for (int i = 0; i < pointCount; i++) {
            System.arraycopy(ByteUtil.toShortBytes(points[2 * i]), 0, _sendData, 4 + 4 * i, 2);
            System.arraycopy(ByteUtil.toShortBytes(points[2 * i + 1]), 0, _sendData, 4 + 4 * i + 2, 2);
        }
    }

}
