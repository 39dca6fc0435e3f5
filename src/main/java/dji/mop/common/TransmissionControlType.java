package dji.mop.common;

/**
 * How a {@link Pipeline} carries its data; the device names the kinds it offers.
 */
public enum TransmissionControlType {
}
