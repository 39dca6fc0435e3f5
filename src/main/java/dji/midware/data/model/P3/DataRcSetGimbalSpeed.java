/*
 * Sets the slave's gimbal speed per axis, sending pitch, roll and yaw as one byte each.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Sets how fast a slave controller turns the gimbal. Request: [pitch, roll, yaw]. */
public class DataRcSetGimbalSpeed extends DataRcCommand {
    private static final DataRcSetGimbalSpeed instance = new DataRcSetGimbalSpeed();
    private short pitch;
    private short roll;
    private short yaw;

    public DataRcSetGimbalSpeed() {
        super(CmdIdRc.CmdIdType.SetGimbalSpeed);
    }

    public static DataRcSetGimbalSpeed getInstance() {
        return instance;
    }

    /**
     * These setters return void rather than this, so they cannot be chained. Values persist on the
     * shared instance until changed.
     */
    public void setPitch(short pitch) {
        this.pitch = pitch;
    }

    public void setRoll(short roll) {
        this.roll = roll;
    }

    public void setYaw(short yaw) {
        this.yaw = yaw;
    }

    @Override
    protected void doPack() {
        // Each short is cut to its low byte, so 256 is sent as 0.
        _sendData = new byte[]{(byte) pitch, (byte) roll, (byte) yaw};
    }
}
