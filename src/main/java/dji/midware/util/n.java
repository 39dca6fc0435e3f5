package dji.midware.util;

/**
 * Whether the fly-zone sync may go to the server: when the phone has a network ({@link NetworkUtils}).
 */
public class n {

    public static boolean a() {
        return NetworkUtils.isNetworkAvailable();
    }
}
