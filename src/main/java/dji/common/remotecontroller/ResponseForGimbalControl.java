/*
 * Immutable pair set once through the constructor: the master's yes or no, and the identifier of
 * the slave it answers.
 */
package dji.common.remotecontroller;

/** A master's answer to the slave that asked for gimbal control. */
public class ResponseForGimbalControl {
    private final boolean agree;
    private final int requesterId;

    public ResponseForGimbalControl(boolean agree, int requesterId) {
        this.agree = agree;
        this.requesterId = requesterId;
    }

    public boolean isAgree() {
        return agree;
    }

    public int getRequesterId() {
        return requesterId;
    }
}
