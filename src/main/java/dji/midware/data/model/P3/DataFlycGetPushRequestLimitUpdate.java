/*
 * Shared instance for the fly-limit update request push; it reads no fields and packs nothing, so
 * only the push's arrival carries meaning.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The flight controller's request that the app update its fly limits (e.g. after areas were unlocked); it carries no
 * data.
 */
public class DataFlycGetPushRequestLimitUpdate extends DataBase {
    private static final DataFlycGetPushRequestLimitUpdate instance = new DataFlycGetPushRequestLimitUpdate();

    public static DataFlycGetPushRequestLimitUpdate getInstance() {
        return instance;
    }

    @Override
    protected void doPack() {
    }
}
