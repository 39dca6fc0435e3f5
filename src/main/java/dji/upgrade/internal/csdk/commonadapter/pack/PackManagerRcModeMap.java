/*
 * Builds one array, indexed by RCMode ordinal, that turns CHANNEL_B into 1, CHANNEL_A into 2 and
 * every other constant into the int default 0, which selects no numbered case.
 */
package dji.upgrade.internal.csdk.commonadapter.pack;

import dji.midware.data.config.P3.RCMode;

// Ordinal lookup table for switches over RCMode
class PackManagerAdapter$2 {
    static final int[] $SwitchMap$dji$midware$data$config$P3$RCMode = new int[RCMode.values().length];

    static {
        try {
            $SwitchMap$dji$midware$data$config$P3$RCMode[RCMode.CHANNEL_B.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$midware$data$config$P3$RCMode[RCMode.CHANNEL_A.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
