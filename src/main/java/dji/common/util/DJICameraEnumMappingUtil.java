package dji.common.util;

/** Maps camera setting values between the SDK's enums and the device's. */
public class DJICameraEnumMappingUtil {
}
