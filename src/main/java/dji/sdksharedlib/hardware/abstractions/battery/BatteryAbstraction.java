package dji.sdksharedlib.hardware.abstractions.battery;

import dji.common.error.DJIError;
import dji.common.util.CallbackUtils;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.midware.data.model.P3.DataSmartBatteryGetPushDynamicData;
import dji.sdksharedlib.hardware.abstractions.GimbalController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base of the battery abstractions (component "Battery"). A battery without a way to read or
 * set a value reports COMMON_UNSUPPORTED.
 */
public abstract class BatteryAbstraction extends GimbalController {

    /** Whether the battery answers the smart battery commands. */
    protected boolean isEnabled() {
        return false;
    }

    /** A smart battery's dynamic-data push (byte 0: battery index + 1) publishes the values its getters read. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataSmartBatteryGetPushDynamicData push) {
        if (isEnabled() && push.get(0, 1, Integer.class) == index + 1) {
            updateValue(push.getVoltage(), "Voltage");
            updateValue(push.getCurrent(), "Current");
            updateValue(push.getRemainCapacity(), "ChargeRemaining");
            updateValue(push.getRelativeCapacityPercentage(), "ChargeRemainingInPercent");
        }
    }

    public void getHistoricalWarningRecords(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    public void getLatestWarningRecord(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    public void getCellVoltages(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    public void setSelfDischargeInDays(Integer value, Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    public void getSelfDischargeInDays(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    public void getFirmwareVersion(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    /** The serial number as printed on the battery. */
    @GetterCommand("SerialNumber")
    public void getSerialNumber(Callback callback) {
        getSerialNumber(callback, 0);
    }

    /** The serial number; format 3 is the barcode as read, other formats go through formatBarCode. */
    public void getSerialNumber(Callback callback, int format) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    /** The barcode without the padding the battery reads it with. */
    protected String formatBarCode(String barCode, int format) {
        return barCode.trim();
    }
}
