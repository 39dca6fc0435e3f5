/*
 * Decodes the simulator's flight push held by the shared instance. The flag getters test bits of
 * the first byte, and getResult hands out the raw received bytes for the float fields.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The simulator's push of the simulated flight. Byte 0, bit 0: motors on; bit 1: in the air. From byte 2,
 * floats (4 bytes each): roll, pitch, yaw (radians), position x, y, z (m), latitude, longitude.
 */
public class DataSimulatorGetPushFlightStatusParams extends DataBase {
    private static final DataSimulatorGetPushFlightStatusParams instance = new DataSimulatorGetPushFlightStatusParams();

    public static DataSimulatorGetPushFlightStatusParams getInstance() {
        return instance;
    }

    public boolean hasMotorTurnedOn() {
        return (get(0, 1, Integer.class) & 1) == 1;
    }

    public boolean isInTheAir() {
        // Shift before masking: a status byte of 3 (binary 11) makes both getters true, while 2
        // makes only isInTheAir true.
        return (get(0, 1, Integer.class) >> 1 & 1) == 1;
    }

    public byte[] getResult() {
        return _recData;
    }

    @Override
    protected void doPack() {
    }
}
