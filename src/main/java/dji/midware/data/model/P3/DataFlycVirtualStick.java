/*
 * Packs one virtual-stick frame into a 17-byte payload (a mode byte plus four floats) and sends it
 * to the flight controller. Callers set modes and values and then call start, and each start sends
 * the values held at that moment.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdFlyc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;
import dji.midware.util.ByteUtil;

import java.nio.ByteBuffer;

/**
 * One virtual-stick command to the flight controller. Request: [the control modes (bit 0 vertical
 * position, bit 1 roll/pitch velocity, bit 2 yaw angular velocity, bit 3 body frame), pitch, roll, yaw,
 * vertical throttle (float each)].
 */
public class DataFlycVirtualStick extends DataBase implements DataRequest {
    /**
     * Mode bits combine: roll/pitch velocity in the body frame is bit 1 plus bit 3, 0b1010 = 10.
     */
    private int modes;
    private float[] values = new float[4];

    public DataFlycVirtualStick setModes(int modes) {
        this.modes = modes;
        return this;
    }

    public DataFlycVirtualStick setValues(float pitch, float roll, float yaw, float verticalThrottle) {
        values = new float[]{pitch, roll, yaw, verticalThrottle};
        return this;
    }

    @Override
    protected void doPack() {
        // 17 = 1 mode byte + 4 values × 4 bytes, written in the order pitch, roll, yaw, vertical
        // throttle.
        ByteBuffer buffer = ByteBuffer.allocate(17).put((byte) modes);
        for (float value : values) {
            buffer.put(ByteUtil.toBytes(value));
        }
        _sendData = buffer.array();
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.FLYC, CmdSet.FLYC, CmdIdFlyc.CmdIdType.VirtualStick.value(), callback);
    }
}
