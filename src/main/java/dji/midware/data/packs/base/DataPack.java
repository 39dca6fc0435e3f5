/*
 * Converts between a frame's header fields and its bytes: pack builds buffer from the fields and
 * the payload, and unpack fills the fields and a fresh copy of the payload from buffer. The two
 * must agree on the 8-byte header, so a change to one layout needs the same change in the other.
 */
package dji.midware.data.packs.base;

/**
 * One frame on the link: the header fields, the payload, and the bytes of the whole frame in {@link #buffer}.
 * Frame layout: sender, receiver, seq (2 bytes, little endian), flags (cmdType bit 7, needAck bit 5, encrypt
 * bits 0-2), cmdSet, cmdId, result code, then the payload.
 */
public class DataPack {
    private static final int HEADER_SIZE = 8;

    public int sender;
    public int receiver;
    public int seq;
    public int cmdType;
    public int needAck;
    public int encrypt;
    public int cmdSet;
    public int cmdId;
    public int ccode;
    public byte[] data;
    public byte[] buffer;

    /** Writes the fields into {@link #buffer}. */
    public DataPack pack() {
        int length = data == null ? 0 : data.length;
        buffer = new byte[HEADER_SIZE + length];
        buffer[0] = (byte) sender;
        buffer[1] = (byte) receiver;
        // Low byte first: seq 0x1234 gives 0x34 then 0x12, and any bits above 16 are dropped.
        buffer[2] = (byte) seq;
        buffer[3] = (byte) (seq >> 8);
        // For example, cmdType 1, needAck 1 and encrypt 0 give 0x80 | 0x20 = 0xA0.
        buffer[4] = (byte) ((cmdType << 7) | (needAck << 5) | encrypt);
        buffer[5] = (byte) cmdSet;
        buffer[6] = (byte) cmdId;
        buffer[7] = (byte) ccode;
        if (length > 0) {
            System.arraycopy(data, 0, buffer, HEADER_SIZE, length);
        }
        return this;
    }

    /** Reads the fields from {@link #buffer}. */
    public DataPack unpack() {
        sender = buffer[0] & 0xff;
        receiver = buffer[1] & 0xff;
        seq = (buffer[2] & 0xff) | (buffer[3] & 0xff) << 8;
        // The byte is signed, so the shift extends the sign; the mask keeps only the wanted bits.
        cmdType = (buffer[4] >> 7) & 1;
        needAck = (buffer[4] >> 5) & 3;
        encrypt = buffer[4] & 7;
        cmdSet = buffer[5] & 0xff;
        cmdId = buffer[6] & 0xff;
        ccode = buffer[7] & 0xff;
        // buffer must hold at least the 8 header bytes; exactly 8 bytes give an empty payload.
        data = new byte[buffer.length - HEADER_SIZE];
        System.arraycopy(buffer, HEADER_SIZE, data, 0, data.length);
        return this;
    }
}
