/*
 * Sends a list of component names with their newest version numbers to a device, DM368 by default,
 * as a common-set request with acknowledgement, a 2000 ms timeout and two retries. Callers add
 * VersionInfo entries with addVersion, and doPack writes a count byte followed by one 16-byte slot
 * per entry. The list only grows, so entries added for one send are still there on the next send
 * through the same instance.
 */
package dji.midware.data.model.P3;

import android.util.Log;

import dji.midware.data.config.P3.CmdIdCommon;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.base.Data;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.Startable;
import dji.midware.util.ByteUtil;

import java.util.ArrayList;

public class SetNewestVersions extends DataBase implements Startable {

    public static class VersionInfo {

        public String name;
        public String version;

        /**
         * Removes the dots, then parses the first two digits, the next two, the next two and all
         * remaining digits as four numbers of one byte each. At least seven characters must remain
         * after the dots are removed: fewer than six makes substring throw, and exactly six leaves
         * an empty last field that Short.parseShort rejects.
         */
        public byte[] toBytes() {

            String v = version.replace(".", "");
            String major = v.substring(0, 2);
            String minor = v.substring(2, 4);
            String modify = v.substring(4, 6);
            String beta = v.substring(6);

            Log.e("getGlassNewestVersion", "version");

            byte[] buffer = new byte[4];
            buffer[0] = ByteUtil.toByte(Short.parseShort(major));
            buffer[1] = ByteUtil.toByte(Short.parseShort(minor));
            buffer[2] = ByteUtil.toByte(Short.parseShort(modify));
            buffer[3] = ByteUtil.toByte(Short.parseShort(beta));

            return buffer;
        }
    }

    private ArrayList<VersionInfo> versions = new ArrayList<>();
    private DeviceType deviceType = DeviceType.DM368;
    private int seqId = 0;

    public SetNewestVersions setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public SetNewestVersions setSeqId(int seqId) {
        this.seqId = seqId;
        return this;
    }

    public void addVersion(VersionInfo versionInfo) {
        versions.add(versionInfo);
    }

    @Override
    public void start(Callback callback) {
        Data data = new Data();
        data.cmdId = CmdIdCommon.CmdIdType.SetNewestVersions.value();
        data.cmdSet = CmdSet.COMMON.value();
        data.encrypt = DataConfig.EncryptType.NO.value();
        data.needAck = DataConfig.NEEDACK.YES.value();
        data.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        data.sender = DeviceType.APP.value();
        data.receiver = deviceType.value();
        data.seq = seqId;
        data.timeOut = 2000;
        data.retryCount = 2;
        start(data, callback);
    }

    @Override
    protected void doPack() {
        // With two entries the buffer is 33 bytes: the second entry's name starts at 17 and its
        // version at 25. Bytes 29–32 stay zero because toBytes gives only four version bytes.
        _sendData = new byte[1 + versions.size() * (8 + 8)];
        _sendData[0] = (byte) versions.size();
        // each entry takes 16 bytes: 8 for the name, then the version
        int offset = 0;
        for (VersionInfo versionInfo : versions) {

            byte[] nameBytes = ByteUtil.toBytes(versionInfo.name);
            System.arraycopy(nameBytes, 0, _sendData, offset + 1, nameBytes.length);

            byte[] versionBytes = versionInfo.toBytes();
            System.arraycopy(versionBytes, 0, _sendData, offset + 1 + 8, versionBytes.length);

            offset += 8 + 8;
        }
    }
}
