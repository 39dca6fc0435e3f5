/*
 * Sends a ScanMasterList request to WIFI_G with a 10000 timeout and parses the text reply into a
 * list of master entries. Each non-null reply passed to setRecData replaces the list contents, and
 * getMasters then hands out that same list. The shared instance means every caller sees the most
 * recent parse.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdWifi;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.send.SendPacket;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;
import dji.midware.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class WifiScanMasterList extends DataBase implements DataRequest {
    private static WifiScanMasterList instance = null;
    private List<MasterEntry> masters = new ArrayList<>();

    /**
     * One parsed reply record holding four text fields; only the parser in this class can set
     * them, through the package-private setters.
     */
    public static class MasterEntry {
        private String ipAddress;
        private String masterId;
        private String masterName;
        private String status;

        public String getMasterId() {
            return this.masterId;
        }

        public String getMasterName() {
            return this.masterName;
        }

        public String getIpAddress() {
            return this.ipAddress;
        }

        /**
         * Exact, case-sensitive match against the word free; a null status reads as not free.
         */
        public boolean isFree() {
            return "free".equals(this.status);
        }

        void setMasterId(String masterId) {
            this.masterId = masterId;
        }

        void setMasterName(String masterName) {
            this.masterName = masterName;
        }

        void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Lazily creates the single instance while holding the class lock.
     */
    public static synchronized WifiScanMasterList getInstance() {
        if (null == instance) {
            instance = new WifiScanMasterList();
        }
        return instance;
    }

    @Override
    public void setRecData(byte[] data) {
        super.setRecData(data);
        // A null reply leaves the previous list untouched, while any non-null reply clears it
        // first, even when nothing in it parses.
        if (data != null) {
            // Entries are separated by ';', fields within an entry by ','
            String[] tempArray = ByteUtil.bytesToString(data).split(";");
            this.masters.clear();
            for (String tempStr : tempArray) {
                // split(";") can return empty strings, for example a leading one or one between
                // two separators, and these are skipped.
                if (!"".equals(tempStr)) {
                    String[] info = tempStr.split(",");
                    // Records with fewer than four fields are dropped and fields after the fourth
                    // are ignored: "a,b,c,free;d,e" gives one entry, which is free.
                    if (info.length >= 4) {
                        MasterEntry m = new MasterEntry();
                        m.setMasterId(info[0]);
                        m.setMasterName(info[1]);
                        m.setIpAddress(info[2]);
                        m.setStatus(info[3]);
                        this.masters.add(m);
                    }
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy; the next non-null reply clears and refills it in place.
     */
    public List<MasterEntry> getMasters() {
        return this.masters;
    }

    @Override
    protected void doPack() {
    }

    @Override
    public void interrupt() {
        // Calls interrupt on me only when it is set, then drops the reference so a second call
        // does nothing.
        if (this.me != null) {
            this.me.interrupt();
            this.me = null;
        }
    }

    @Override
    public void start(Callback callback) {
        SendPacket packet = new SendPacket();
        packet.senderType = DeviceType.APP.value();
        packet.receiverType = DeviceType.WIFI_G.value();
        packet.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        packet.needAck = DataConfig.NEEDACK.YES.value();
        packet.encryptType = DataConfig.EncryptType.NO.value();
        packet.cmdSet = CmdSet.WIFI.value();
        packet.timeout = 10000;
        packet.cmdId = CmdIdWifi.CmdIdType.ScanMasterList.value();
        packet.data = getSendData();
        start(packet, callback);
    }
}
