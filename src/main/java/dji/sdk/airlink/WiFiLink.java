package dji.sdk.airlink;

/** The Wi-Fi link of the air link (products flown over Wi-Fi). */
public class WiFiLink {
}
