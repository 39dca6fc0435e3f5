/*
 * Static helpers that write ints, floats, doubles and shorts into little-endian arrays through a
 * fresh ByteBuffer and read them back. They also convert UTF-8 strings and slice arrays; several
 * names are aliases of the same conversion.
 */
package dji.midware.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between values and the little-endian bytes of the link; strings are UTF-8.
 */
public class ByteUtil {

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static byte[] toBytes(int value) {
        return buffer(4).putInt(value).array();
    }

    public static byte[] intToBytes(int value) {
        return toBytes(value);
    }

    public static byte[] toBytes(float value) {
        return buffer(4).putFloat(value).array();
    }

    public static byte[] toBytes(double value) {
        return buffer(8).putDouble(value).array();
    }

    public static byte[] toShortBytes(int value) {
        // Keeps only the low 16 bits; e.g. 0x12345 gives the bytes 0x45, 0x23.
        return buffer(2).putShort((short) value).array();
    }

    public static byte toByte(short value) {
        // The narrowing cast keeps the low 8 bits, so 300 gives 44.
        return (byte) value;
    }

    public static byte[] toBytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] stringToBytes(String value) {
        return toBytes(value);
    }

    public static byte[] getBytes(String value) {
        return toBytes(value);
    }

    /** The text of the bytes, without the NUL padding of fixed-size fields. */
    public static String bytesToString(byte[] bytes) {
        // Removes every NUL character, including any inside the text, not only the trailing
        // padding.
        return new String(bytes, StandardCharsets.UTF_8).replace("\0", "");
    }

    public static int bytesToInt(byte[] bytes) {
        // Reads only the first four bytes. A shorter array throws, and any extra bytes are
        // ignored.
        return buffer(4).put(bytes, 0, 4).getInt(0);
    }

    public static float bytesToFloat(byte[] bytes) {
        return buffer(4).put(bytes, 0, 4).getFloat(0);
    }

    public static byte[] subBytes(byte[] bytes, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(bytes, offset, result, 0, length);
        return result;
    }
}
