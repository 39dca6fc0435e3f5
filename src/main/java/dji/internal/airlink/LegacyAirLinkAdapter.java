package dji.internal.airlink;

import dji.sdk.airlink.OcuSyncLink;

/** The long-range link of products with a Lightbridge link. */
public class LegacyAirLinkAdapter extends OcuSyncLink {
}
