/*
 * A plain holder whose public fields commands fill directly, as DataSpecialControl does, before
 * passing it to start.
 */
package dji.midware.data.packet.base;

/**
 * The header and payload of one request to the device, as a command fills it before sending.
 * A timeout of 0 means the default; retryCount is the number of resends after the first try.
 */
public class Data {
    public int sender;
    public int receiver;
    public int seq;
    public int cmdType;
    public int needAck;
    public int encrypt;
    public int cmdSet;
    public int cmdId;
    public int timeOut;
    public int retryCount;
    public byte[] data;
}
