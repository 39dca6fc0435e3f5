/*
 * Has no fields; destroy is empty and may be called repeatedly.
 */
package dji.sdk.sdkmanager;

/**
 * Connects to products over Bluetooth. No Bluetooth product is reachable here: it holds no connection, and
 * destroy() releases nothing.
 */
public class BluetoothProductConnector {

    public void destroy() {
    }
}
