/*
 * A mutable holder for one parameter's value, starting at integer zero.
 */
package dji.midware.data.params.P3;

/**
 * One named device parameter's last known value (0 until the device reports it).
 */
public class ParamInfo {
    public Number value = 0;
}
