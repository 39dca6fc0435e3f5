/*
 * Both checks read the platform type afresh from DJIComponentManager on every call, so they follow
 * the product connected at that moment.
 */
package dji.internal.logics;

import dji.midware.component.DJIComponentManager;
import dji.midware.component.DJIComponentManager.PlatformType;

/**
 * What the connected platform's video link carries: two streams (Inspire 2 and the M200 series), and among those
 * a main camera together with an FPV camera (Inspire 2).
 */
public class CommonUtil {

    public static boolean isMultiStreamPlatform() {
        PlatformType type = DJIComponentManager.getInstance().getPlatformType();
        // Inspire 2 passes both checks; M200, M210 and M210 RTK pass only this one, and any other
        // platform neither.
        return type == PlatformType.Inspire2 || type == PlatformType.M200 || type == PlatformType.M210
                || type == PlatformType.M210RTK;
    }

    public static boolean isPlatformWithCameraAndFpv() {
        return DJIComponentManager.getInstance().getPlatformType() == PlatformType.Inspire2;
    }
}
