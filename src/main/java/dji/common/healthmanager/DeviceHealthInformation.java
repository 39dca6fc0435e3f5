package dji.common.healthmanager;

/**
 * One fault a device reports, as {@link FaultInfoPack#getFaultInfo()} lists them.
 */
public class DeviceHealthInformation {
}
