/*
 * Writes flight-controller parameters as name-value entries and, after a successful reply, copies
 * the written values into the ConfigReader entries before calling the caller back. setKeys and
 * setValues, or setParam for one pair, fill parallel arrays that doPack encodes through pack.
 * start sends them under SetParams, and subclasses can pass another command id through the
 * protected start. The success handler reads the arrays again, so changing them before the reply
 * arrives changes what gets recorded.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdFlyc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.ConfigReader;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;
import dji.midware.util.ByteUtil;

import java.io.ByteArrayOutputStream;

/**
 * Writes flight-controller parameters by name. Request: per parameter, the name's length, its bytes and the
 * value (4 bytes, signed). Once the flight controller acknowledges, {@link ConfigReader} holds the values.
 */
public class DataSetParams extends DataBase implements DataRequest {
    /**
     * Parallel with values: entry i of each forms one parameter. Both start empty, so a request
     * with nothing set packs no bytes.
     */
    private String[] keys = new String[0];
    private Number[] values = new Number[0];

    public DataSetParams setKeys(String... keys) {
        this.keys = keys;
        return this;
    }

    public DataSetParams setValues(Number[] values) {
        this.values = values;
        return this;
    }

    public DataSetParams setParam(String key, Number value) {
        return setKeys(key).setValues(new Number[]{value});
    }

    @Override
    protected void doPack() {
        _sendData = pack(keys, values);
    }

    /** The entries [name length, name, value (4)] of the names and values. */
    static byte[] pack(String[] names, Number[] values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // values must hold at least names.length entries. Each entry takes 1 + name bytes + 4, so
        // a name of two bytes costs 7 bytes.
        for (int i = 0; i < names.length; i++) {
            byte[] bytes = ByteUtil.toBytes(names[i]);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
            // intValue truncates fractional Numbers, so 1.9 is sent as 1.
            out.write(ByteUtil.toBytes(values[i].intValue()), 0, 4);
        }
        return out.toByteArray();
    }

    @Override
    public void start(final Callback callback) {
        start(callback, CmdIdFlyc.CmdIdType.SetParams);
    }

    protected void start(final Callback callback, CmdIdFlyc.CmdIdType cmdId) {
        start(DeviceType.FLYC, CmdSet.FLYC, cmdId.value(), new Callback() {
            @Override
            public void onSuccess(Object model) {
                // This runs only on success, so a failed write leaves ConfigReader unchanged.
                for (int i = 0; i < keys.length; i++) {
                    ConfigReader.read(keys[i]).value = values[i];
                }
                if (callback != null) {
                    callback.onSuccess(model);
                }
            }

            @Override
            public void onFailure(dji.midware.data.config.P3.Ccode ccode) {
                if (callback != null) {
                    callback.onFailure(ccode);
                }
            }
        });
    }
}
