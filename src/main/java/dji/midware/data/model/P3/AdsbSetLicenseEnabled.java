/*
 * Sends a six-byte request to the flight controller under the ADS_B command set: four bytes of
 * count, then the mode byte and the inverted byte. The reply carries a count at byte 1 followed by
 * two runs of count flag bytes, which getEnabledFlags and getDisabledFlags decode. Setters change
 * the shared instance, so settings persist across calls until overwritten.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdADS_B;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.send.SendPacket;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;
import dji.midware.util.ByteUtil;

public class AdsbSetLicenseEnabled extends DataBase implements DataRequest {
    private static final int KEY_LENGTH = 20;
    private static AdsbSetLicenseEnabled instance;
    private int count;
    private int index = 0;
    private boolean inverted = false;
    private int mode = 0;
    private byte[] payload;

    public AdsbSetLicenseEnabled setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }

    public AdsbSetLicenseEnabled setIndex(int index) {
        this.index = index;
        return this;
    }

    public AdsbSetLicenseEnabled setMode(boolean on) {
        // Stored as 1 or 0 so it fits directly into byte 4 of the request.
        this.mode = on ? 1 : 0;
        return this;
    }

    public AdsbSetLicenseEnabled setInverted(boolean inverted) {
        this.inverted = inverted;
        return this;
    }

    public AdsbSetLicenseEnabled setCount(int count) {
        this.count = count;
        return this;
    }

    public boolean[] getEnabledFlags() {
        // The first run of flags starts at offset 2; with a count of 3 it reads offsets 2, 3 and
        // 4, and a flag is true only when its byte is exactly 1.
        int count = readCount();
        boolean[] results = new boolean[count];
        for (int i = 0; i < results.length; i++) {
            boolean z;
            if (get((i * 1) + 2, 1, Integer.class).intValue() == 1) {
                z = true;
            } else {
                z = false;
            }
            results[i] = z;
        }
        return results;
    }

    public boolean[] getDisabledFlags() {
        int count = readCount();
        // The second run starts right after the first, at count + 2; with a count of 3 it reads
        // offsets 5, 6 and 7, and here a flag is true when its byte is 0.
        int header = count + 2;
        boolean[] results = new boolean[count];
        for (int i = 0; i < results.length; i++) {
            boolean z;
            if (get((i * 1) + header, 1, Integer.class).intValue() == 0) {
                z = true;
            } else {
                z = false;
            }
            results[i] = z;
        }
        return results;
    }

    /**
     * The reply count sits at offset 1, so a count of zero gives empty arrays from both flag
     * getters.
     */
    private int readCount() {
        return get(1, 1, Integer.class).intValue();
    }

    public int getFirstValue() {
        return get(0, 1, Integer.class).intValue();
    }

    /**
     * Lazily creates the single instance while holding the class lock.
     */
    public static synchronized AdsbSetLicenseEnabled getInstance() {
        AdsbSetLicenseEnabled adsbSetLicenseEnabled;
        synchronized (AdsbSetLicenseEnabled.class) {
            if (instance == null) {
                instance = new AdsbSetLicenseEnabled();
            }
            adsbSetLicenseEnabled = instance;
        }
        return adsbSetLicenseEnabled;
    }

    @Override
    protected void doPack() {
        this._sendData = new byte[6];
        // ByteUtil.intToBytes decides the byte order of the count in bytes 0 to 3.
        System.arraycopy(ByteUtil.intToBytes(this.count), 0, this._sendData, 0, 4);
        this._sendData[4] = (byte) this.mode;
        if (this.inverted) {
            this._sendData[5] = 1;
        } else {
            this._sendData[5] = 0;
        }
    }

    @Override
    public void start(Callback callback) {
        SendPacket packet = new SendPacket();
        packet.senderType = DeviceType.APP.value();
        packet.receiverType = DeviceType.FLYC.value();
        packet.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        packet.needAck = DataConfig.NEEDACK.YES.value();
        packet.encryptType = DataConfig.EncryptType.NO.value();
        packet.cmdSet = CmdSet.ADS_B.value();
        packet.cmdId = CmdIdADS_B.CmdIdType.SetLicenseEnabled.value();
        start(packet, callback);
    }
}
