/*
 * Writes one named gimbal parameter through the shared instance. setParam stores the name and
 * value, and doPack turns them into a length-prefixed name followed by the value.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdGimbal;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;
import dji.midware.util.ByteUtil;

import java.io.ByteArrayOutputStream;

/**
 * Writes one gimbal parameter by name. Request: [name length, name bytes, value (4 bytes, signed)].
 */
public class DataGimbalSetUserParams extends DataBase implements DataRequest {
    private static final DataGimbalSetUserParams instance = new DataGimbalSetUserParams();

    private String name = "";
    /**
     * Written into the payload as four bytes, lowest byte first.
     */
    private int value;

    public static DataGimbalSetUserParams getInstance() {
        return instance;
    }

    public DataGimbalSetUserParams setParam(String name, int value) {
        this.name = name;
        this.value = value;
        return this;
    }

    @Override
    protected void doPack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = ByteUtil.toBytes(name);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
        // Each write keeps only the low 8 bits of the shifted value, so 300 (0x12C) goes as 0x2C,
        // 0x01, 0x00, 0x00 and -1 as four 0xFF bytes.
        for (int i = 0; i < 4; i++) {
            out.write(value >> 8 * i);
        }
        _sendData = out.toByteArray();
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.GIMBAL, CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.SetUserParams.value(), callback);
    }
}
