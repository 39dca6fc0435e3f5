/*
 * Reuses DataFlycGetParams to pack the request and store the reply; it changes only the target to
 * the gimbal's command set and adds a shared instance.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdGimbal;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.interfaces.Callback;

/**
 * Reads gimbal parameters by name, packed and stored as {@link DataFlycGetParams} does (the values land in
 * the same store, ParamInfoManager).
 */
public class DataGimbalGetUserParams extends DataFlycGetParams {
    private static final DataGimbalGetUserParams instance = new DataGimbalGetUserParams();

    public static DataGimbalGetUserParams getInstance() {
        return instance;
    }

    @Override
    public DataGimbalGetUserParams setInfos(String[] infos) {
        super.setInfos(infos);
        return this;
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.GIMBAL, CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetUserParams.value(), callback);
    }
}
