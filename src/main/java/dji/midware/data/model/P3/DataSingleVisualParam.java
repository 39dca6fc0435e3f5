/*
 * Builds a read or write of one vision parameter and decodes the value in the reply. The setters
 * choose read or write, the parameter and whether an acknowledgement is wanted, and each typed
 * setter stores its argument in the single float field. doPack lays these out as six bytes, and
 * start builds its own SendPacket so that the acknowledgement flag follows the field. Every typed
 * getter reads the same float from the reply and converts it, so the caller must use the getter
 * that matches the parameter it asked for.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdEYE;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.send.SendPacket;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;
import dji.midware.util.ByteUtil;

/**
 * Reads or writes one parameter of the vision system (tracking, TapFly, Draw, QuickMovie …). Request:
 * [1 to read or 0 to write, the parameter (ParamCmdId), the value (float, 4)]. Reply: [the parameter, its
 * value (float, 4)]. Enumerated and boolean parameters travel as their number.
 */
public class DataSingleVisualParam extends DataBase implements DataRequest {

    /**
     * Each parameter is sent as its ordinal, so the constants must keep their order; inserting one
     * shifts the number of every parameter after it.
     */
    public enum ParamCmdId {
        DRAW_HEADING, DRAW_MODE, DRAW_SPEED, FLY_RC_GIMBAL_CTRL, FLY_USER_SPEED, HOMING_MONO_SENSE_ON,
        PALM_CONTROL_AWAY, QUICK_MOVIE_DRONIE_MAXIMUM_DISTANCE, QUICK_MOVIE_HELIX_MAXIMUM_DISTANCE,
        QUICK_MOVIE_ROCKET_MAXIMUM_DISTANCE, TRACK_BACKWARD, TRACK_CIRCLE_Y, TRACK_GPS, TRACK_INTELLIGENT,
        TRACK_MAXIMUM_SPEED, TRACK_MODE, TRACK_PROFILE_HEAD
    }

    /**
     * Values are ordinals: HEADLESS_FOLLOW is 0 and QUICK_MOVIE is 4. OTHER is 5, and find also
     * maps any unknown number to it.
     */
    public enum TrackingMode {
        HEADLESS_FOLLOW, HEAD_LOCK, FIXED_ANGLE, WATCH_TARGET, QUICK_MOVIE, OTHER;

        public int getValue() {
            return ordinal();
        }

        public static TrackingMode find(int value) {
            // Numbers out of range, negative or past the end, fall back to OTHER instead of
            // throwing; for example, find(9) returns OTHER.
            return value >= 0 && value < values().length ? values()[value] : OTHER;
        }
    }

    public enum DrawHeading {
        FREE, FORWARD, OTHER;

        public int getValue() {
            return ordinal();
        }

        public static DrawHeading find(int value) {
            return value >= 0 && value < values().length ? values()[value] : OTHER;
        }
    }

    public enum TrackHeading {
        FRONT, LEFT, RIGHT, BACK, OTHER;

        public int getValue() {
            return ordinal();
        }

        public static TrackHeading find(int value) {
            return value >= 0 && value < values().length ? values()[value] : OTHER;
        }
    }

    public enum DrawMode {
        FORWARD, ALONG, OTHER;

        public int value() {
            return ordinal();
        }

        public static DrawMode find(int value) {
            return value >= 0 && value < values().length ? values()[value] : OTHER;
        }
    }

    /**
     * Defaults to false, so a request is a write unless setIsGet(true) is called.
     */
    private boolean isGet;
    /**
     * Defaults to asking for an acknowledgement; start turns it into the packet's needAck flag.
     */
    private boolean needAck = true;
    private ParamCmdId cmdId = ParamCmdId.TRACK_MODE;
    /**
     * One value serves every parameter: the typed setter called last wins, and a read still packs
     * whatever value was set last.
     */
    private float value;

    public DataSingleVisualParam setIsGet(boolean isGet) {
        this.isGet = isGet;
        return this;
    }

    public DataSingleVisualParam setNeedAck(boolean needAck) {
        this.needAck = needAck;
        return this;
    }

    public DataSingleVisualParam setCmdId(ParamCmdId cmdId) {
        this.cmdId = cmdId;
        return this;
    }

    /**
     * Every typed setter ends here, so enums become their ordinal, booleans become 1 or 0 and ints
     * are widened to float. Ints above 2^24 may lose precision in the float.
     */
    private DataSingleVisualParam set(float value) {
        this.value = value;
        return this;
    }

    public DataSingleVisualParam setTrackingMode(TrackingMode mode) {
        return set(mode.getValue());
    }

    public DataSingleVisualParam setTrackIntelligent(boolean enabled) {
        return set(enabled ? 1 : 0);
    }

    public DataSingleVisualParam setIntelligentEnabled(boolean enabled) {
        return setTrackIntelligent(enabled);
    }

    public DataSingleVisualParam setTrackBackward(float value) {
        return set(value);
    }

    public DataSingleVisualParam setDrawHeading(DrawHeading heading) {
        return set(heading.getValue());
    }

    public DataSingleVisualParam setDrawMode(DrawMode mode) {
        return set(mode.value());
    }

    public DataSingleVisualParam setDrawSpeed(float speed) {
        return set(speed);
    }

    public DataSingleVisualParam setHomingSenseOn(int on) {
        return set(on);
    }

    public DataSingleVisualParam setRcGimbalCtrl(boolean enabled) {
        return set(enabled ? 1 : 0);
    }

    public DataSingleVisualParam setTrackGps(boolean enabled) {
        return set(enabled ? 1 : 0);
    }

    public DataSingleVisualParam setTapFlySpeed(float speed) {
        return set(speed);
    }

    public DataSingleVisualParam setTrackHeading(TrackHeading heading) {
        return set(heading.getValue());
    }

    public DataSingleVisualParam setTrackMaxSpeed(int speed) {
        return set(speed);
    }

    public DataSingleVisualParam setTrackCircleY(float ratio) {
        return set(ratio);
    }

    public DataSingleVisualParam setPalmControlAway(boolean enabled) {
        return set(enabled ? 1 : 0);
    }

    /** The value the reply carries. */
    private float value() {
        // The four bytes after the parameter byte in the reply.
        return get(1, 4, Float.class);
    }

    public DrawHeading getDrawHeading() {
        // The float is truncated to an int before the lookup, so both 1.0 and 1.7 give FORWARD.
        return DrawHeading.find((int) value());
    }

    public DrawMode getDrawMode() {
        return DrawMode.find((int) value());
    }

    public float getDrawSpeed() {
        return value();
    }

    public int getHomingSenseOn() {
        return (int) value();
    }

    public boolean getRcGimbalCtrl() {
        // Any nonzero value counts as on, including negative values and 0.5.
        return value() != 0;
    }

    public boolean getTrackGps() {
        return value() != 0;
    }

    public float getTapFlySpeed() {
        return value();
    }

    public TrackHeading getTrackHeading() {
        return TrackHeading.find((int) value());
    }

    public TrackingMode getTrackingMode() {
        return TrackingMode.find((int) value());
    }

    public float getTrackCircleY() {
        return value();
    }

    public boolean getPalmControlAway() {
        return value() != 0;
    }

    public float getDronieMaximumDistance() {
        return value();
    }

    public float getHelixMaximumDistance() {
        return value();
    }

    public float getRocketMaximumDistance() {
        return value();
    }

    /**
     * The result is boxed but never null, since the comparison always yields a value.
     */
    public Boolean getTrackIntelligent() {
        return value() != 0;
    }

    public float getTrackBackward() {
        return value();
    }

    @Override
    protected void doPack() {
        byte[] bytes = ByteUtil.toBytes(value);
        // Layout: read flag, parameter ordinal, then the float's four bytes. For example, writing
        // TRACK_MODE (ordinal 15) packs 0, 15 and then the four value bytes.
        _sendData = new byte[]{(byte) (isGet ? 1 : 0), (byte) cmdId.ordinal(), bytes[0], bytes[1], bytes[2], bytes[3]};
    }

    @Override
    public void start(Callback callback) {
        // Filled here so that the needAck field reaches the packet. Fields left unset, such as
        // timeout and repeatTimes, stay 0.
        SendPacket packet = new SendPacket();
        packet.senderType = DeviceType.APP.value();
        packet.receiverType = DeviceType.SINGLE.value();
        packet.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        packet.needAck = (needAck ? DataConfig.NEEDACK.YES : DataConfig.NEEDACK.NO).value();
        packet.cmdSet = CmdSet.EYE.value();
        packet.cmdId = CmdIdEYE.CmdIdType.SingleVisualParam.value();
        start(packet, callback);
    }
}
