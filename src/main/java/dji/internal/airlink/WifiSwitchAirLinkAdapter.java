package dji.internal.airlink;

import dji.sdk.airlink.WiFiLink;

/** The Wi-Fi link of a product whose USB/Wi-Fi switch stands on Wi-Fi. */
public class WifiSwitchAirLinkAdapter extends WiFiLink {
}
