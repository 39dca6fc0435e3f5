/*
 * DJIWhiteListManager reports a rounded-down percentage after each chunk, ending at 100 before
 * onSucceed.
 */
package dji.internal.logics.callback;

import dji.common.error.DJIError;

/**
 * Progress and result of sending a fly-zone white-list licence to the aircraft.
 */
public interface WhiteListSendCallback {

    void onProgressChange(int percent);

    void onSucceed();

    void onFail(DJIError error);
}
