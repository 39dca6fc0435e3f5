/*
 * Packs the simulator's start/stop flag, start point, report rate and satellite count into a fixed
 * 19-byte payload and sends it to the flight controller. setStart and setStartPoint may be called
 * in any order before start, and any field left unset goes as 0.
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
 * Starts or stops the flight controller's simulator. Request: [1 to start or 0 to stop, latitude and
 * longitude of the start (degrees, double each), report frequency (Hz), satellites].
 */
public class DataFlycSimulatorControl extends DataBase implements DataRequest {
    private boolean start;
    private double latitude;
    private double longitude;
    private int frequency;
    private int satellites;

    public DataFlycSimulatorControl setStart(boolean start) {
        this.start = start;
        return this;
    }

    public DataFlycSimulatorControl setStartPoint(double latitude, double longitude, int frequency, int satellites) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.frequency = frequency;
        this.satellites = satellites;
        return this;
    }

    @Override
    protected void doPack() {
        // 19 bytes = 1 flag + 8 latitude + 8 longitude + 1 frequency + 1 satellites; frequency and
        // satellites are cast to byte, so only their low 8 bits go out (20 Hz goes as 0x14).
        _sendData = ByteBuffer.allocate(19).put((byte) (start ? 1 : 0)).put(ByteUtil.toBytes(latitude))
                .put(ByteUtil.toBytes(longitude)).put((byte) frequency).put((byte) satellites).array();
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.FLYC, CmdSet.FLYC, CmdIdFlyc.CmdIdType.SimulatorConnect.value(), callback);
    }
}
