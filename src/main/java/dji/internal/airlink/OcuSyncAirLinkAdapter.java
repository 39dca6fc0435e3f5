package dji.internal.airlink;

import dji.sdk.airlink.OcuSyncLink;

/** The long-range link of products with an OcuSync link to their remote controller. */
public class OcuSyncAirLinkAdapter extends OcuSyncLink {
}
