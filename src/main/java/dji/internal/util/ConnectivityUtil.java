/*
 * Plain static flags, all false until set, that product code writes and any code reads directly,
 * with no locking and no notice of changes.
 */
package dji.internal.util;

/**
 * Which components of the product are connected, as the product last set them.
 */
public class ConnectivityUtil {

    public static boolean isAirlinkConnected;
    public static boolean isBatteryConnected;
    public static boolean isCameraConnected;
    public static boolean isFlightControllerConnected;
    public static boolean isGimbalConnected;
    public static boolean isHandHeldConnected;
    public static boolean isMobileRemoteControllerConnected;
    public static boolean isRemoteControllerConnected;
}
