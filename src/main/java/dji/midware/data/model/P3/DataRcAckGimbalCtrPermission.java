/*
 * Answers a slave controller's gimbal-control request through the shared instance: the received
 * push supplies the requester id, and setIsAgree supplies the answer.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/**
 * A slave's request for gimbal control, pushed to the master ([requester id]), and the master's answer to it.
 * Request: [agreed, requester id], the id being the first byte of the data the model holds.
 */
public class DataRcAckGimbalCtrPermission extends DataRcCommand {
    private static final DataRcAckGimbalCtrPermission instance = new DataRcAckGimbalCtrPermission();
    private boolean agree;

    public DataRcAckGimbalCtrPermission() {
        super(CmdIdRc.CmdIdType.AckGimbalCtrPermission);
    }

    public static DataRcAckGimbalCtrPermission getInstance() {
        return instance;
    }

    public void setIsAgree(boolean agree) {
        this.agree = agree;
    }

    /** Sends the answer without waiting for its result. */
    public void start() {
        start(null);
    }

    @Override
    protected void doPack() {
        // The id comes from the held push, so pack only after the request has arrived; agreeing to
        // requester 5 packs [1, 5].
        _sendData = new byte[]{(byte) (agree ? 1 : 0), get(0, 1, Integer.class).byteValue()};
    }
}
