package dji.mop.common;

/**
 * The device at the far end of a {@link Pipeline}.
 */
public enum PipelineDeviceType {
}
