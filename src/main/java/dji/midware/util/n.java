package dji.midware.util;

/**
 * Whether the fly-zone sync may go to the server. It always may: a request without network fails on its own.
 */
public class n {

    public static boolean a() {
        return true;
    }
}
