/*
 * Reads the slaves attached to this master and defines RcModel, the 14-byte record shared by the
 * slave list, search-master list, connect-master and permission commands. RcModel.read decodes one
 * record at a given offset, and RcModel.list walks a count-prefixed run of records. RcModel.pack
 * writes a record back for DataRcSetConnectMaster.
 */
package dji.midware.data.model.P3;

import android.util.SparseArray;

import dji.midware.data.config.P3.CmdIdRc;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.util.ByteUtil;

/**
 * Reads the slaves connected to this master. Reply: [count, then per controller as {@link RcModel} packs it].
 */
public class DataRcGetSlaveList extends DataRcCommand {
    private static final DataRcGetSlaveList instance = new DataRcGetSlaveList();

    /**
     * A controller on the master/slave link. Packed as [id (4), name (6), password (2), signal quality,
     * flags: bit 0 pitch, 1 roll, 2 yaw (gimbal control it has), 3 open].
     */
    public static class RcModel {
        /**
         * Record length; list uses it to step from one record to the next, and pack sizes its
         * array with it.
         */
        static final int SIZE = 14;
        public int id;
        public String name;
        public int password;
        public int quality;
        public boolean pitch;
        public boolean roll;
        public boolean yaw;
        public boolean isOpen;

        byte[] pack() {
            byte[] bytes = new byte[SIZE];
            System.arraycopy(ByteUtil.intToBytes(id), 0, bytes, 0, 4);
            byte[] nameBytes = ByteUtil.getBytes(name);
            // Copies at most 6 name bytes: a shorter name leaves the remaining bytes zero, and a
            // longer one is cut.
            System.arraycopy(nameBytes, 0, bytes, 4, Math.min(6, nameBytes.length));
            // The password goes low byte first, so 0x1234 packs as 0x34 then 0x12; bits above 16
            // are dropped.
            bytes[10] = (byte) password;
            bytes[11] = (byte) (password >> 8);
            bytes[12] = (byte) quality;
            // Mirrors the flag bits that read tests; for example, pitch and yaw set gives 1 | 4 =
            // 5.
            bytes[13] = (byte) ((pitch ? 1 : 0) | (roll ? 2 : 0) | (yaw ? 4 : 0) | (isOpen ? 8 : 0));
            return bytes;
        }

        static RcModel read(DataBase data, int offset) {
            RcModel model = new RcModel();
            model.id = data.get(offset, 4, Integer.class);
            byte[] rec = data.getRecData();
            // Falls back to an empty name when the buffer is missing or does not reach offset +
            // 10, where the 6-byte name field ends.
            model.name = rec == null || rec.length < offset + 10 ? "" : ByteUtil.bytesToString(ByteUtil.subBytes(rec, offset + 4, 6));
            model.password = data.get(offset + 10, 2, Integer.class);
            model.quality = data.get(offset + 12, 1, Integer.class);
            int flags = data.get(offset + 13, 1, Integer.class);
            model.pitch = (flags & 1) != 0;
            model.roll = (flags & 2) != 0;
            model.yaw = (flags & 4) != 0;
            model.isOpen = (flags & 8) != 0;
            return model;
        }

        /** The controllers of a list reply, by id. */
        static SparseArray<RcModel> list(DataBase data) {
            SparseArray<RcModel> list = new SparseArray<>();
            // Byte 0 is the count, and record i starts at 1 + i * 14, so with a count of 2 the
            // records sit at offsets 1 and 15. A count of 0 gives an empty array.
            for (int i = 0, count = data.get(0, 1, Integer.class); i < count; i++) {
                RcModel model = read(data, 1 + i * SIZE);
                // SparseArray.put replaces an existing key, so for records with a duplicate id
                // only the last is kept, and the array can hold fewer entries than the count.
                list.put(model.id, model);
            }
            return list;
        }
    }

    public DataRcGetSlaveList() {
        super(CmdIdRc.CmdIdType.GetSlaveList);
    }

    public static DataRcGetSlaveList getInstance() {
        return instance;
    }

    public SparseArray<RcModel> getList() {
        return RcModel.list(this);
    }
}
