/*
 * Sends a one-byte request built from index to the flight controller under the ADS_B command set,
 * then reads typed fields out of the reply. Callers set index, call start, and once _recData holds
 * a reply use the getters. Byte-array getters copy from getPayload, the reply minus its first four
 * bytes, while the numeric getters ask get for fields at fixed offsets counted from BLOCK_OFFSET
 * (36). Several getters read the same bytes: latitude, the short value, the byte value and the
 * first table entry all start at offset 40.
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

public class AdsbRequestLicense extends DataBase implements DataRequest {
    private static final int BASE_OFFSET = 0;        // 000
    private static final int BLOCK_OFFSET = 3 + 0x21; // 036
    private static final int COORDINATE_SCALE = 1000000;
    private static final int FLAG_OFFSET = 3 + 0x1D;// 032
    private static final int HEADER_SIZE = 4;
    private static final int ID_OFFSET = 3 + 0x1B;   // 030
    private static final int KEY_END_OFFSET = 24;
    private static final int KEY_OFFSET = 20;       // 020
    private static final int TIMESTAMP_OFFSET = 3 + 0x1C;// 031
    /**
     * One shared instance per process, so an index set by one caller stays in place for the next
     * start.
     */
    private static AdsbRequestLicense instance;
    private int index = -1;

    /**
     * Lazily creates the single instance while holding the class lock, so concurrent first calls
     * get the same object.
     */
    public static synchronized AdsbRequestLicense getInstance() {
        AdsbRequestLicense adsbRequestLicense;
        synchronized (AdsbRequestLicense.class) {
            if (instance == null) {
                instance = new AdsbRequestLicense();
            }
            adsbRequestLicense = instance;
        }
        return adsbRequestLicense;
    }

    public int getFirstValue() {
        return get(0, 1, Integer.class).intValue();
    }

    public int getSecondValue() {
        return get(1, 1, Integer.class).intValue();
    }

    /**
     * Copies everything after the first HEADER_SIZE bytes of the reply; a 68-byte reply yields 64
     * bytes. _recData must be non-null and at least four bytes long, or the array allocation or
     * copy throws.
     */
    public byte[] getPayload() {
        int recLength = this._recData.length;
        byte[] result = new byte[(recLength - HEADER_SIZE)];
        System.arraycopy(this._recData, HEADER_SIZE, result, BASE_OFFSET, recLength - HEADER_SIZE);
        return result;
    }

    public AdsbRequestLicense setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Packs index as a single byte, so the default -1 goes out as 0xFF.
     */
    @Override
    protected void doPack() {
        this._sendData = new byte[1];
        this._sendData[0] = (byte) this.index;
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
        packet.cmdId = CmdIdADS_B.CmdIdType.RequestLicense.value();
        packet.data = getSendData();
        start(packet, callback);
    }

    public boolean isEnabled() {
        // True only when the byte at offset 2 equals 1; any other value reads as false.
        return get(2, 1, Integer.class).intValue() == 1;
    }

    public boolean isAccepted() {
        // The reverse sense of isEnabled: here 0 means true and any nonzero value means false.
        return get(3, 1, Integer.class).intValue() == 0;
    }

    /**
     * Payload bytes 0 to 19; the following fields, id then timestamp, start where this one ends.
     */
    public byte[] getLicenseKey() {
        byte[] key = new byte[20];
        System.arraycopy(getPayload(), BASE_OFFSET, key, BASE_OFFSET, 20);
        return key;
    }

    public byte[] getLicenseId() {
        byte[] id = new byte[HEADER_SIZE];
        // Payload bytes 20 to 23, placed right after the 20-byte key.
        System.arraycopy(getPayload(), KEY_OFFSET, id, BASE_OFFSET, HEADER_SIZE);
        return id;
    }

    public byte[] getTimestamp() {
        byte[] timestamp = new byte[HEADER_SIZE];
        // Payload bytes 24 to 27.
        System.arraycopy(getPayload(), 24, timestamp, BASE_OFFSET, HEADER_SIZE);
        return timestamp;
    }

    public int getFlag() {
        // The byte two before BLOCK_OFFSET, offset 34; getCounter reads offset 35 and getCount the
        // four bytes at 36.
        return get(BLOCK_OFFSET - 2, 1, Integer.class).intValue();
    }

    public byte[] getBlock() {
        byte[] block = new byte[40];
        // Forty payload bytes starting at BLOCK_OFFSET, payload bytes 36 to 75; the payload must
        // hold at least 76 bytes.
        System.arraycopy(getPayload(), BLOCK_OFFSET, block, BASE_OFFSET, 40);
        return block;
    }

    public int getCounter() {
        return get(BLOCK_OFFSET - 1, 1, Integer.class).intValue();
    }

    public int getCount() {
        return get(BLOCK_OFFSET, HEADER_SIZE, Integer.class).intValue();
    }

    public int[] getIntArray() {
        // Splits the 40-byte block into ten 4-byte groups: element i comes from block bytes 4i to
        // 4i+3, so element 9 uses bytes 36 to 39.
        int[] resultArray = new int[10];
        byte[] buffer = new byte[HEADER_SIZE];
        byte[] block = getBlock();
        for (int i = BASE_OFFSET; i < resultArray.length; i++) {
            System.arraycopy(block, i * HEADER_SIZE, buffer, BASE_OFFSET, HEADER_SIZE);
            resultArray[i] = ByteUtil.bytesToInt(buffer);
        }
        return resultArray;
    }

    public float getLatitude() {
        // Fixed-point value scaled by one million: a raw 22543210 at offset 40 gives 22.54321.
        return 1.0f * get(BLOCK_OFFSET + HEADER_SIZE, HEADER_SIZE, Integer.class).intValue() / 1000000.0f;
    }

    public float getLongitude() {
        return 1.0f * get(BLOCK_OFFSET + 8, HEADER_SIZE, Integer.class).intValue() / 1000000.0f;
    }

    public int getHeight() {
        return get(BLOCK_OFFSET + 12, HEADER_SIZE, Integer.class).intValue();
    }

    public int getSpeed() {
        return get(BLOCK_OFFSET + 16, HEADER_SIZE, Integer.class).intValue();
    }

    public int getShortValue() {
        // Same start offset as getLatitude and getByteValue, but only two bytes wide.
        return get(BLOCK_OFFSET + HEADER_SIZE, 2, Integer.class).intValue();
    }

    public int getByteValue() {
        return get(BLOCK_OFFSET + HEADER_SIZE, 1, Integer.class).intValue();
    }

    public int[] getSmallValues() {
        // Four single bytes at offsets 41 to 44, right after the byte that getByteValue reads.
        int[] results = new int[HEADER_SIZE];
        for (int i = BASE_OFFSET; i < results.length; i++) {
            results[i] = get(BLOCK_OFFSET + HEADER_SIZE + 1 + i, 1, Integer.class).intValue();
        }
        return results;
    }

    public float[][] getPositionTable() {
        // Five rows of two scaled values each; entry [i][j] comes from offset 40 + 8i + 4j, so
        // [1][1] reads offset 52 and [4][1] reads offset 76.
        float[][] table = new float[5][];
        for (int i = BASE_OFFSET; i < 5; i++) {
            table[i] = new float[2];
            for (int j = BASE_OFFSET; j < 2; j++) {
                table[i][j] = 1.0f * get((BLOCK_OFFSET + HEADER_SIZE) + (8 * i) + (HEADER_SIZE * j), HEADER_SIZE, Integer.class).intValue() / 1000000.0f;
            }
        }
        return table;
    }
}
