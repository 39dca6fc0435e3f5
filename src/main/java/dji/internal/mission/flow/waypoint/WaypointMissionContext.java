/*
 * Mutable, publicly writable record of waypoint mission status shared by the code that drives the
 * mission. reset clears the status fields and replaces mission info with a fresh empty object.
 * touch, setMissionBuilder and isFresh together track whether a mission builder was stamped within
 * the last five seconds.
 */
package dji.internal.mission.flow.waypoint;

import dji.common.mission.waypoint.WaypointExecutionProgress;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointUploadProgress;
import dji.midware.data.model.P3.DataFlycGetPushWayPointMissionInfo;
import dji.midware.data.model.P3.DataOsdGetPushCommon;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class WaypointMissionContext {
    private static final double FRESH_WINDOW_MS = 5000.0d;
    public Boolean connected;
    public Integer failureCount;
    public DataFlycGetPushWayPointMissionInfo missionInfo;
    public DataOsdGetPushCommon.FLYC_STATE flycState;
    public Date lastUpdate;
    public Integer lastWaypointIndex;
    public Integer lastExecutedIndex;
    public DataOsdGetPushCommon.RcModeChannel rcModeChannel;
    public WaypointMission.Builder missionBuilder;
    public WaypointExecutionProgress executionProgress;
    public Integer pendingSeq;
    public Boolean running;
    public Boolean uploaded;
    public WaypointUploadProgress uploadProgress;
    public Integer waypointCount;
    public Boolean paused;

    public WaypointMissionContext() {
        reset();
    }

    /**
     * Leaves missionBuilder, failureCount, executionProgress and pendingSeq unchanged.
     */
    public void reset() {
        this.rcModeChannel = null;
        this.flycState = null;
        this.connected = null;
        this.running = null;
        this.paused = null;
        this.uploaded = null;
        this.waypointCount = null;
        this.uploadProgress = null;
        this.lastWaypointIndex = null;
        this.lastExecutedIndex = null;
        this.lastUpdate = null;
        // A new empty object rather than null, so hasMissionInfo stays true after reset.
        this.missionInfo = new DataFlycGetPushWayPointMissionInfo();
    }

    public void resetMissionInfo() {
        this.missionInfo = new DataFlycGetPushWayPointMissionInfo();
    }

    public boolean hasMissionInfo() {
        return this.missionInfo != null;
    }

    /**
     * Null on one side only counts as a change and null on both as none; otherwise the received
     * byte arrays are compared by content, so two distinct objects with identical bytes count as
     * unchanged.
     */
    public boolean isMissionInfoChanged(DataFlycGetPushWayPointMissionInfo newInfo) {
        if (this.missionInfo == null && newInfo != null) {
            return true;
        }
        if (newInfo == null && this.missionInfo != null) {
            return true;
        }
        if (this.missionInfo == null && newInfo == null) {
            return false;
        }
        return !Arrays.equals(this.missionInfo.getRecData(), newInfo.getRecData());
    }

    public void setMissionBuilder(WaypointMission.Builder missionBuilder) {
        this.missionBuilder = missionBuilder;
        // A newly set builder counts as stale until touch stamps it.
        this.lastUpdate = null;
    }

    /**
     * Does nothing without a builder, so isFresh cannot become true before setMissionBuilder.
     */
    public void touch() {
        if (this.missionBuilder != null) {
            this.lastUpdate = Calendar.getInstance().getTime();
        }
    }

    public boolean isFresh() {
        if (this.missionBuilder == null) {
            return false;
        }
        if (this.lastUpdate == null) {
            return false;
        }
        // The absolute difference also accepts stamps slightly in the future; a stamp 3000 ms old
        // is fresh, one 6000 ms old is not.
        if (Math.abs(this.lastUpdate.getTime() - System.currentTimeMillis()) < 5000.0d) {
            return true;
        }
        return false;
    }
}
