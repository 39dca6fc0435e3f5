package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdGimbal;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

import dji.midware.data.manager.P3.ParamInfoManager;
import dji.midware.util.ByteUtil;

import java.io.ByteArrayOutputStream;

/**
 * Reads gimbal parameters by name; the values land in {@link ParamInfoManager}. Request: per name, its
 * length and its bytes. Reply: one value (4 bytes, signed) per name, in the order asked.
 */
public class DataGimbalGetUserParams extends DataBase implements DataRequest {
    private static final DataGimbalGetUserParams instance = new DataGimbalGetUserParams();

    private String[] infos = new String[0];

    public static DataGimbalGetUserParams getInstance() {
        return instance;
    }

    public DataGimbalGetUserParams setInfos(String[] infos) {
        this.infos = infos;
        return this;
    }

    @Override
    public void setRecData(byte[] data) {
        super.setRecData(data);
        for (int i = 0; i < infos.length; i++) {
            ParamInfoManager.read(infos[i]).value = get(4 * i, 4, Integer.class);
        }
    }

    @Override
    protected void doPack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String name : infos) {
            byte[] bytes = ByteUtil.toBytes(name);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        _sendData = out.toByteArray();
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.GIMBAL, CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetUserParams.value(), callback);
    }
}
