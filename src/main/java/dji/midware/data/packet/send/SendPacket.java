/*
 * Holds request fields under other names and copies them onto the inherited Data fields in toData.
 */
package dji.midware.data.packet.send;

import dji.midware.data.packet.base.Data;

/**
 * The same request packet as {@link Data}, with the field names the newer commands use for the sender,
 * receiver, encryption, timeout and resends; {@link #toData()} carries them over before sending.
 */
public class SendPacket extends Data {
    public int senderType;
    public int receiverType;
    public int encryptType;
    public int timeout;
    public int repeatTimes;

    /**
     * Returns this same object, so the copy happens in place. Call it after setting the fields,
     * since later changes are not carried over.
     */
    public Data toData() {
        sender = senderType;
        receiver = receiverType;
        encrypt = encryptType;
        timeOut = timeout;
        retryCount = repeatTimes;
        return this;
    }
}
