/*
 * Adds no behavior of its own to Inspire1FpvGimbal.
 */
package dji.sdk.gimbal;

public class DefaultFpvGimbal extends Inspire1FpvGimbal {}
