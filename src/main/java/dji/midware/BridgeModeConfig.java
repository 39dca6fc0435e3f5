package dji.midware;

/**
 * Bridge mode: the address of the bridge app that relays the product's link, when the app sets one.
 */
public class BridgeModeConfig {
    /**
     * Null until set; it is public and static, so any code may change it.
     */
    public static String bridgeAppIP;
}
