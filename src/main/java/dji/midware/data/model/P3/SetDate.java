/*
 * Sends the phone's current local date and time to a chosen device, DM368 unless changed, as a
 * 7-byte common-set request with acknowledgement, a 2000 ms timeout and five retries. The clock is
 * read each time doPack runs, not when the setters are called.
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

import java.util.Calendar;

/**
 * 设为上位机提供的时间
 */
public class SetDate extends DataBase implements Startable {

    private static SetDate instance = null;

    public static synchronized SetDate getInstance() {
        if (null == instance) {
            instance = new SetDate();
        }
        return instance;
    }

    private DeviceType deviceType = DeviceType.DM368;
    private int seqId = 0;

    public SetDate setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public SetDate setSeqId(int seqId) {
        this.seqId = seqId;
        return this;
    }

    @Override
    public void start(Callback callback) {
        Data data = new Data();
        data.cmdId = CmdIdCommon.CmdIdType.SetDate.value();
        data.cmdSet = CmdSet.COMMON.value();
        data.encrypt = DataConfig.EncryptType.NO.value();
        data.needAck = DataConfig.NEEDACK.YES.value();
        data.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        data.sender = DeviceType.APP.value();
        data.receiver = deviceType.value();
        // seqId is the sequence number the caller chose, 0 by default, and it stays on the shared
        // instance for later sends.
        data.seq = seqId;
        data.data = getSendData();
        data.timeOut = 2000;
        data.retryCount = 5;
        start(data, callback);
    }

    @Override
    protected void doPack() {
        Calendar calendar = Calendar.getInstance();
        _sendData = new byte[7];
        // The year takes two bytes from toShortBytes and fills positions 0 and 1.
        byte[] year = ByteUtil.toShortBytes(calendar.get(Calendar.YEAR));
        _sendData[0] = year[0];
        _sendData[1] = year[1];
        // Calendar.MONTH counts from 0, so January is sent as 1 and December as 12.
        _sendData[2] = (byte) (calendar.get(Calendar.MONTH) + 1);
        _sendData[3] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY is the 24-hour field, so 2 pm goes out as 14, read in the default time zone
        // that Calendar.getInstance uses.
        _sendData[4] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        _sendData[5] = (byte) calendar.get(Calendar.MINUTE);
        _sendData[6] = (byte) calendar.get(Calendar.SECOND);
    }
}
