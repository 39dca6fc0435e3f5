/*
 * Stores one volatile sender index set through setSenderId. The camera and gimbal lookups return
 * the given index unchanged as the sender id.
 */
package dji.midware.util;

/**
 * The index of the device the app speaks for when a request names no receiver index (e.g. the camera
 * ActiveTrack follows with).
 */
public class SenderIdHelper {
    /**
     * Volatile, so a value set on one thread is seen on the others without locks.
     */
    private static volatile int senderId;

    public static void setSenderId(int id) {
        senderId = id;
    }

    /** The sender id in the pushes of the camera with this index (the index itself). */
    public static int getCameraSenderId(int index) {
        return index;
    }

    /** The sender id in the pushes of the gimbal with this index (the index itself). */
    public static int getGimbalSenderId(int index) {
        return index;
    }
}
