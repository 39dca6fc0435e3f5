/*
 * Decodes the video decoder's self-check push from one shared instance; both getters test a bit of
 * bytes 0-1 through flag.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The video decoder's self-check push: bytes 0-1 status bits (encryption, 68013 deserializer connection, from bit 0).
 */
public class DataDm368GetPushCheckStatus extends DataBase {
    private static final DataDm368GetPushCheckStatus instance = new DataDm368GetPushCheckStatus();

    public static DataDm368GetPushCheckStatus getInstance() {
        return instance;
    }

    public boolean getEncryptStatus() {
        return flag(0);
    }

    public boolean get68013ConnectStatus() {
        return flag(1);
    }

    private boolean flag(int bit) {
        // A value of 2 (binary 10) gives true for the 68013 connection flag and false for the
        // encryption flag.
        return (get(0, 2, Integer.class) >> bit & 1) == 1;
    }

    @Override
    protected void doPack() {
    }
}
