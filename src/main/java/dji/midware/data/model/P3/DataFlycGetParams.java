/*
 * Asks the flight controller for named parameters and writes each answer into ConfigReader. doPack
 * turns the names into length-prefixed entries. setRecData walks the same names to match each
 * 4-byte reply slot to its name, so the list must stay unchanged until the reply arrives.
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
 * Reads flight-controller parameters by name; the values land in {@link ConfigReader}. Request: per name,
 * its length and its bytes. Reply: one value (4 bytes, signed) per name, in the order asked.
 * {@link DataGimbalGetUserParams} asks the gimbal the same way.
 */
public class DataFlycGetParams extends DataBase implements DataRequest {
    /**
     * Empty by default, which packs an empty payload and maps nothing from the reply.
     */
    private String[] infos = new String[0];

    public DataFlycGetParams setInfos(String[] infos) {
        this.infos = infos;
        return this;
    }

    @Override
    public void setRecData(byte[] data) {
        super.setRecData(data);
        // Slot i sits at offset 4*i: for names {"a","b","c"} the values are read from bytes 0-3,
        // 4-7 and 8-11.
        for (int i = 0; i < infos.length; i++) {
            ConfigReader.read(infos[i]).value = get(4 * i, 4, Integer.class);
        }
    }

    @Override
    protected void doPack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String name : infos) {
            byte[] bytes = ByteUtil.toBytes(name);
            // The length takes a single byte ahead of the name's bytes.
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        _sendData = out.toByteArray();
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.FLYC, CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetParams.value(), callback);
    }
}
