/*
 * Copies a request's header fields and payload into the pack, folds the receiver index into the
 * receiver byte, then calls pack.
 */
package dji.midware.data.packs.base;

import dji.midware.data.packet.base.Data;

/**
 * A frame the app sends: a request's header and payload, framed.
 */
public class SentPack extends DataPack {

    public SentPack(Data request, int receiverId) {
        sender = request.sender;
        // receiverId is shifted five bits left and ORed in; e.g. receiver 1 with index 2 gives 1 |
        // 64 = 65.
        receiver = request.receiver | (receiverId << 5);
        seq = request.seq;
        cmdType = request.cmdType;
        needAck = request.needAck;
        encrypt = request.encrypt;
        cmdSet = request.cmdSet;
        cmdId = request.cmdId;
        data = request.data;
        pack();
    }
}
