/*
 * Builds and sends the flight controller request that asks which licence covers a list of area
 * ids, and reads the reply from one shared instance. A caller sets the ids with setAreaIds, then
 * calls start, which packs them through getSendData and doPack and sends the packet; getResult and
 * getLicenseId then read the reply bytes. All callers share the one instance, so the ids set last
 * are the ones the next start packs.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdADS_B;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.send.SendPacket;
import dji.midware.interfaces.Callback;
import dji.midware.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the flight controller for the licence it holds that unlocks the areas. Request: area count, then each area id
 * (4 bytes). Reply: result (0 when a licence covers them), licence id (4 bytes).
 */
public class DataADS_BGetLicenseId extends DataBase {
    private static final DataADS_BGetLicenseId instance = new DataADS_BGetLicenseId();
    private List<Integer> areaIds = new ArrayList<>();

    public static DataADS_BGetLicenseId getInstance() {
        return instance;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes made to that list before start
     * are packed too.
     */
    public DataADS_BGetLicenseId setAreaIds(List<Integer> areaIds) {
        this.areaIds = areaIds;
        return this;
    }

    public int getResult() {
        return get(0, 1, Integer.class);
    }

    public int getLicenseId() {
        return get(1, 4, Integer.class);
    }

    public void start(Callback callback) {
        SendPacket packet = new SendPacket();
        packet.senderType = DeviceType.APP.value();
        packet.receiverType = DeviceType.FLYC.value();
        packet.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        packet.needAck = DataConfig.NEEDACK.YES.value();
        packet.cmdSet = CmdSet.ADS_B.value();
        packet.cmdId = CmdIdADS_B.CmdIdType.GetLicenseId.value();
        packet.data = getSendData();
        start(packet, callback);
    }

    @Override
    protected void doPack() {
        // One count byte plus four bytes per id: two ids give 9 bytes, with the ids at offsets 1
        // and 5.
        _sendData = new byte[1 + 4 * areaIds.size()];
        // The count is cast to one byte, so only its low 8 bits are written; 256 ids would write a
        // count of 0.
        _sendData[0] = (byte) areaIds.size();
        for (int i = 0; i < areaIds.size(); i++) {
            System.arraycopy(ByteUtil.toBytes(areaIds.get(i)), 0, _sendData, 1 + 4 * i, 4);
        }
    }
}
