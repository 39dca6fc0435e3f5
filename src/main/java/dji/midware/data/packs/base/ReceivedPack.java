/*
 * Stores the received frame as this pack's buffer, then calls unpack on it.
 */
package dji.midware.data.packs.base;

/**
 * A frame that came from the device: a reply to a request, or a push.
 */
public class ReceivedPack extends DataPack {

    public ReceivedPack(byte[] frame) {
        buffer = frame;
        unpack();
    }
}
