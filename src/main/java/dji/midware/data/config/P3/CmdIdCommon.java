/*
 * Ids are declaration positions, from SetDate 0 through GetActiveStatus 7, so GetVersion is 5;
 * keep the order.
 */
package dji.midware.data.config.P3;

/**
 * Command ids of the COMMON command set.
 */
public class CmdIdCommon {

    public enum CmdIdType {
        SetDate, HeartBeat, SetNewestVersions, SetAppGpsCyclic, SetMultiParam, GetVersion, SelectDevice, GetActiveStatus;

        public int value() {
            return ordinal();
        }
    }
}
