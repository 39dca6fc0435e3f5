package dji.sdk.airlink;

/** The long-range link of the air link. */
public class OcuSyncLink {
}
