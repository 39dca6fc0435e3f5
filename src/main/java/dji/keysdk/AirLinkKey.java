/*
 * Builds typed keys that name air-link parameters by wrapping a DJISDKCacheKey obtained from
 * KeyHelper. A caller picks one of the four public factories by link kind (generic air link, WiFi,
 * Lightbridge, OcuSync) and passes one of the string constants below. Each public factory
 * delegates to a private overload with index 0. That overload asks KeyHelper for the cache key,
 * and createWithCacheKey wraps it. No state is kept between calls, and every factory call
 * constructs a new instance.
 */
package dji.keysdk;

import android.support.annotation.CheckResult;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Declared final with a private constructor, so the static factories are the only way to obtain an
 * instance.
 */
public final class AirLinkKey extends DJIKey {
    public static final String UPLINK_SIGNAL_QUALITY = "UplinkSignalQuality";
    public static final String DOWNLINK_SIGNAL_QUALITY = "DownlinkSignalQuality";
    public static final String IS_WIFI_LINK_SUPPORTED = "IsWiFiLinkSupported";
    public static final String IS_LIGHTBRIDGE_LINK_SUPPORTED = "IsLightbridgeLinkSupported";
    public static final String REBOOT = "Reboot";
    public static final String MAGNETIC_INTERFERENCE = "MagneticInterference";
    public static final String CHANNEL_INTERFERENCE = "ChannelInterference";
    public static final String CHANNEL_NUMBER = "ChannelNumber";
    public static final String AVAILABLE_CHANNEL_NUMBERS = "AvailableChannelNumbers";
    public static final String SSID = "SSID";
    public static final String PASSWORD = "Password";
    /**
     * WIFI_FREQUENCY_BAND and LB_FREQUENCY_BAND hold the same string "FrequencyBand". Which link
     * the resulting key refers to depends only on the factory the string is passed to
     * (createWiFiLinkKey or createLightbridgeLinkKey), not on the string itself.
     */
    public static final String WIFI_FREQUENCY_BAND = "FrequencyBand";
    public static final String DATA_RATE = "DataRate";
    public static final String BANDWIDTH = "Bandwidth";
    public static final String DYNAMIC_DATA_RATE = "DynamicDataRate";
    public static final String FREQUENCY_POINT_INDEX = "FrequencyPointIndex";
    public static final String FREQUENCY_POINT_INDEX_VALID_RANGE = "FrequencyPointIndexValidRange";
    public static final String FREQUENCY_POINT_RSSIS = "FrequencyPointRSSIs";
    public static final String WARNING_MESSAGES = "WarningMessages";
    public static final String CHANNEL_SELECTION_MODE = "ChannelSelectionMode";
    public static final String BANDWIDTH_ALLOCATION_FOR_HDMI_VIDEO_INPUT_PORT = "BandwidthAllocationForHDMIVideoInputPort";
    public static final String IS_EXT_VIDEO_INPUT_PORT_ENABLED = "isEXTVideoInputPortEnabled";
    public static final String BANDWIDTH_ALLOCATION_FOR_LB_VIDEO_INPUT_PORT = "BandwidthAllocationForLBVideoInputPort";
    public static final String SECONDARY_VIDEO_OUTPUT_ENABLED = "SecondaryVideoOutputEnabled";
    public static final String SECONDARY_VIDEO_OUTPUT_PORT = "SecondaryVideoOutputPort";
    public static final String SECONDARY_VIDEO_DISPLAY_MODE = "SecondaryVideoDisplayMode";
    public static final String SECONDARY_VIDEO_OSD_ENABLED = "SecondaryVideoOSDEnabled";
    public static final String SECONDARY_VIDEO_OSD_TOP_MARGIN = "SecondaryVideoOSDTopMargin";
    public static final String SECONDARY_VIDEO_OSD_LEFT_MARGIN = "SecondaryVideoOSDLeftMargin";
    public static final String SECONDARY_VIDEO_OSD_BOTTOM_MARGIN = "SecondaryVideoOSDBottomMargin";
    public static final String SECONDARY_VIDEO_OSD_RIGHT_MARGIN = "SecondaryVideoOSDRightMargin";
    public static final String SECONDARY_VIDEO_OSD_UNIT = "SecondaryVideoOSDUnits";
    public static final String HDMI_OUTPUT_FORMAT = "HDMIOutputFormat";
    public static final String SDI_OUTPUT_FORMAT = "SDIOutputFormat";
    public static final String PIP_POSITION = "PIPPosition";
    public static final String AIRCRAFT_ANTENNA_RSSI = "AircraftAntennaRSSI";
    public static final String REMOTE_CONTROLLER_ANTENNA_RSSI = "RemoteControllerAntennaRSSI";
    public static final String CHANNEL_RANGE = "ChannelRange";
    public static final String SUPPORTED_FREQUENCY_BANDS = "SupportedFrequencyBands";
    public static final String TRANSMISSION_MODE = "TransmissionMode";
    public static final String LB_FREQUENCY_BAND = "FrequencyBand";
    /**
     * These four annotation types have no members and CLASS retention, so they are not visible
     * through reflection at runtime. They only tag which factory a parameter string is meant for,
     * and nothing in this class checks them.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface AirLinkParamKey {}
    @Retention(RetentionPolicy.CLASS)
    @interface WIFILinkParamKey {}
    @Retention(RetentionPolicy.CLASS)
    @interface LightbridgeLinkParamKey {}
    @Retention(RetentionPolicy.CLASS)
    @interface OcuSyncLinkParamKey {}

    /**
     * Returns a generic air-link key at index 0. For example, create(UPLINK_SIGNAL_QUALITY)
     * resolves to KeyHelper.get("AirLink", 0, "UplinkSignalQuality").
     */
    public static AirLinkKey create(@AirLinkParamKey @NonNull String paramKey) {
        return create(paramKey, 0);
    }

    public static AirLinkKey createWiFiLinkKey(@WIFILinkParamKey @NonNull String paramKey) {
        return createWiFiLinkKey(paramKey, 0);
    }

    public static AirLinkKey createLightbridgeLinkKey(@LightbridgeLinkParamKey @NonNull String paramKey) {
        return createLightbridgeLinkKey(paramKey, 0);
    }

    public static AirLinkKey createOcuSyncLinkKey(@OcuSyncLinkParamKey @NonNull String paramKey) {
        return createOcuSyncLinkKey(paramKey, 0);
    }

    /**
     * The index is bounded only by the IntRange lint annotation, not at runtime. Each public
     * wrapper passes 0, so no other index reaches these private overloads from outside.
     */
    private static AirLinkKey create(
            @AirLinkParamKey @NonNull String paramKey, @IntRange(from = 0, to = 10) int index) {
        // Unlike the three link-specific factories, this one passes the component name "AirLink"
        // to KeyHelper.get instead of a leading 0.
        return createWithCacheKey(KeyHelper.get("AirLink", index, paramKey));
    }

    private static AirLinkKey createOcuSyncLinkKey(
            @OcuSyncLinkParamKey @NonNull String paramKey, @IntRange(from = 0, to = 10) int index)
    {
        // The first argument is fixed at 0 and the index goes second, the same argument shape as
        // the Lightbridge and WiFi calls below.
        return createWithCacheKey(KeyHelper.getOcuSyncLinkKey(0, index, paramKey));
    }

    private static AirLinkKey createLightbridgeLinkKey(
            @LightbridgeLinkParamKey @NonNull String paramKey, @IntRange(from = 0, to = 10) int index)
    {
        return createWithCacheKey(KeyHelper.getLightbridgeLinkKey(0, index, paramKey));
    }

    private static AirLinkKey createWiFiLinkKey(
            @WIFILinkParamKey @NonNull String paramKey, @IntRange(from = 0, to = 10) int index)
    {
        return createWithCacheKey(KeyHelper.getWiFiAirLinkKey(0, index, paramKey));
    }

    private AirLinkKey(@NonNull DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }

    @CheckResult
    private static AirLinkKey createWithCacheKey(@NonNull DJISDKCacheKey cacheKey) {
        return new AirLinkKey(cacheKey);
    }
}
