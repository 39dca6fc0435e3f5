/*
 * One validity check for a Wi-Fi SSID.
 */
package dji.common.airlink;

import java.nio.charset.StandardCharsets;

/** Checks of air-link settings. */
public class AirLinkUtils {

    /** True when the SSID cannot be used: empty, longer than 32 bytes, or not printable ASCII. */
    public static boolean verifySSID(String ssid) {
        // The limit counts UTF-8 bytes, but the loop below rejects any non-ASCII character, and
        // those take one byte each.
        if (ssid == null || ssid.isEmpty() || ssid.getBytes(StandardCharsets.UTF_8).length > 32) {
            return true;
        }
        for (int i = 0; i < ssid.length(); i++) {
            // For example "My Wifi" returns false (usable), while a tab (0x09) or "é" returns
            // true.
            if (ssid.charAt(i) < 0x20 || ssid.charAt(i) > 0x7E) {
                return true;
            }
        }
        return false;
    }
}
