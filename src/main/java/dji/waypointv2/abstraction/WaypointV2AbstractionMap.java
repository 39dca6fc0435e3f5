/*
 * Fills four int arrays, each indexed by the ordinal of one enum, that map chosen constants to
 * small case numbers: six ActionTypes.CameraOperationType constants to 1 through 6, five
 * CameraActionType constants to 1 through 5, eighteen AbstractionState constants to 1 through 18,
 * and two ActionEvent constants to 1 and 2. The static initializer builds the arrays once, in that
 * order, when the class is first initialized. A constant that no write names keeps the default 0.
 */
package dji.waypointv2.abstraction;

import dji.common.mission.waypointv2.Action.ActionTypes;
import dji.waypointv2.common.waypointv2.AbstractionState;
import dji.waypointv2.common.waypointv2.ActionEvent;
import dji.waypointv2.common.waypointv2.CameraActionType;

// Ordinal lookup tables for switches over camera operation types, camera actions, abstraction states and action events
class WaypointV2Abstraction$10 {
    /**
     * The three blank finals are each assigned exactly once inside the static block, in the
     * reverse of their declaration order: CameraActionType first, then AbstractionState, then
     * ActionEvent.
     */
    static final int[] $SwitchMap$dji$waypointv2$common$waypointv2$ActionEvent;
    static final int[] $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState;
    static final int[] $SwitchMap$dji$waypointv2$common$waypointv2$CameraActionType;
    /**
     * Of the four, only this table is created at its declaration, which runs before the static
     * block fills it.
     */
    static final int[] $SwitchMap$dji$common$mission$waypointv2$Action$ActionTypes$CameraOperationType = new int[ActionTypes.CameraOperationType.values().length];

    static {
        // If the loaded enum lacks a constant, accessing it throws NoSuchFieldError; catching that
        // per entry leaves just that slot at 0 and lets the other writes fill.
        try {
            $SwitchMap$dji$common$mission$waypointv2$Action$ActionTypes$CameraOperationType[ActionTypes.CameraOperationType.SHOOT_SINGLE_PHOTO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$common$mission$waypointv2$Action$ActionTypes$CameraOperationType[ActionTypes.CameraOperationType.START_RECORD_VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$common$mission$waypointv2$Action$ActionTypes$CameraOperationType[ActionTypes.CameraOperationType.STOP_RECORD_VIDEO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$common$mission$waypointv2$Action$ActionTypes$CameraOperationType[ActionTypes.CameraOperationType.FOCUS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$common$mission$waypointv2$Action$ActionTypes$CameraOperationType[ActionTypes.CameraOperationType.ZOOM.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // CUSTOM_NAME is the last camera operation given a number, 6; any operation not
            // written here reads 0.
            $SwitchMap$dji$common$mission$waypointv2$Action$ActionTypes$CameraOperationType[ActionTypes.CameraOperationType.CUSTOM_NAME.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Sized by CameraActionType.values().length, independent of the first table's length.
        $SwitchMap$dji$waypointv2$common$waypointv2$CameraActionType = new int[CameraActionType.values().length];
        try {
            // Numbering restarts at 1 for each table: CameraActionType.nhf reads 1 here, while
            // AbstractionState.nhf reads 8 below, because constants that share a name in different
            // enums are distinct and index distinct arrays.
            $SwitchMap$dji$waypointv2$common$waypointv2$CameraActionType[CameraActionType.nhf.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$CameraActionType[CameraActionType.gfd.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$CameraActionType[CameraActionType.dgh_3.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$CameraActionType[CameraActionType.ghu.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$CameraActionType[CameraActionType.koy.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // This is the largest table in the file, with eighteen writes numbered by write order,
        // from hjn at 1 to bcx at 18.
        $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState = new int[AbstractionState.values().length];
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.hjn.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.ddd.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.jhg.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.jnh.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.uio.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.sfg.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.gfd.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // gfd, nhf, dgh_3, ghu and koy appear in both AbstractionState and CameraActionType, but
        // their numbers differ, for example gfd is 7 here and 2 above, because each array follows
        // its own write order.
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.nhf.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.dgh_3.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.ghu.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.koy.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.oyf.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.ddf.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.xss.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.nbb.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.hgf.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.dcb.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$AbstractionState[AbstractionState.bcx.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        // Built last; only hjn and nbb get numbers, so every other ActionEvent constant reads 0.
        $SwitchMap$dji$waypointv2$common$waypointv2$ActionEvent = new int[ActionEvent.values().length];
        try {
            $SwitchMap$dji$waypointv2$common$waypointv2$ActionEvent[ActionEvent.hjn.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // nbb reads 2 here but 15 in the AbstractionState table, again because each array is
            // numbered on its own.
            $SwitchMap$dji$waypointv2$common$waypointv2$ActionEvent[ActionEvent.nbb.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
