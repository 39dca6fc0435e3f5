/*
 * Serves smart battery values to getter and setter commands for one battery index. Most getters
 * read from two per-battery caches, StaticDataStore and DynamicDataStore, which supply
 * DataSmartBatteryGetStaticData and DataSmartBatteryGetPushDynamicData records. initialize creates
 * these caches, so no cache-backed getter may run before it. The remaining commands send a request
 * directly and address the battery as index + 1. Results go out through Callback: most cache
 * getters report a null record as a smart battery info failure, and a Ccode failure is turned into
 * a DJIError.
 */
package dji.sdksharedlib.hardware.abstractions.battery;

import android.text.TextUtils;

import dji.common.battery.WarningRecord;
import dji.common.error.DJIBatteryError;
import dji.common.error.DJIError;
import dji.log.DJILog;
import dji.midware.callback.DataCallback;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.model.P3.DataCommonGetVersion;
import dji.midware.data.model.P3.DataSmartBatteryGetBarCode;
import dji.midware.data.model.P3.DataSmartBatteryGetHistory;
import dji.midware.data.model.P3.DataSmartBatteryGetPushCellVoltage;
import dji.midware.data.model.P3.DataSmartBatteryGetPushDynamicData;
import dji.midware.data.model.P3.DataSmartBatteryGetSetSelfDischargeDays;
import dji.midware.data.model.P3.DataSmartBatteryGetStaticData;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction.Callback;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction.Listener;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;
import dji.sdksharedlib.hardware.abstractions.battery.datastore.DynamicDataCallback;
import dji.sdksharedlib.hardware.abstractions.battery.datastore.DynamicDataStore;
import dji.sdksharedlib.hardware.abstractions.battery.datastore.StaticDataCallback;
import dji.sdksharedlib.hardware.abstractions.battery.datastore.StaticDataStore;
import dji.sdksharedlib.store.DataStore;

import java.util.ArrayList;
import java.util.List;

public class SmartBatteryAbstraction extends BatteryAbstraction {

    public final String cacheName = "DJISDKCacheSmartBatteryAbstraction";

    /**
     * Both stores are null until initialize runs, and each is bound to the battery index given
     * there.
     */
    protected StaticDataStore staticDataStore;
    protected DynamicDataStore dynamicDataStore;

    @Override
    public void initialize(String component, int newIndex, DataStore store, Listener listener) {
        super.initialize(component, newIndex, store, listener);

        // The stores are created after super.initialize and receive newIndex as passed, while the
        // direct requests below add one to index.
        this.dynamicDataStore = new DynamicDataStore(newIndex);
        this.staticDataStore = new StaticDataStore(newIndex);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Enabled unconditionally; no hardware check happens here.
     */
    @Override
    protected boolean isEnabled() {
        return true;
    }

    /**
     * Reports the life percentage from the static record as an int.
     */
    @GetterCommand(value = "LifetimeRemaining")
    public void getLifetimeRemaining(final Callback callback) {
        staticDataStore.fetch(new StaticDataCallback() {
            @Override
            public void onSuccess(DataSmartBatteryGetStaticData store) {
                if (null != store) {
                    int result = store.getLifePercent();

                    if (null != callback) {
                        callback.onSuccess (result);
                    }
                }
                else {
                    if (null != callback) {
                        callback.onFailure (DJIBatteryError.GET_SMART_BATTERY_INFO_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Ccode error) {
                if (null != callback) {
                    callback.onFailure (DJIError.getDJIError(error));
                }
            }
        });
    }
    /**
     * The test is strict: a design capacity of 7000 yields false, and 7001 yields true.
     */
    @GetterCommand(value = "IsBigBattery")
    public void isBigBattery(final Callback callback) {
        staticDataStore.fetch(new StaticDataCallback() {
            @Override
            public void onSuccess(DataSmartBatteryGetStaticData store) {
                if (null != store) {
                    long designCapacity = store.getDesignCapacity();
                    if (null != callback) {
                        callback.onSuccess(designCapacity > 7000);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure (DJIBatteryError.GET_SMART_BATTERY_INFO_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Ccode error) {
                if (null != callback) {
                    callback.onFailure (DJIError.getDJIError(error));
                }
            }
        });
    }

    /**
     * The value passed on is the cycle count from the static record.
     */
    @GetterCommand(value = "NumberOfDischarges")
    public void getNumberOfDischarges(final Callback callback) {

        staticDataStore.fetch(new StaticDataCallback() {
            @Override
            public void onSuccess(DataSmartBatteryGetStaticData store) {
                if (null != store) {
                    int cycleTimes = store.getCycleTimes();

                    if (null != callback) {
                        callback.onSuccess(cycleTimes);
                    }
                }
                else {
                    if (null != callback) {
                        callback.onFailure (DJIBatteryError.GET_SMART_BATTERY_INFO_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Ccode error) {
                if (null != callback) {
                    callback.onFailure (DJIError.getDJIError(error));
                }
            }
        });
    }

    /**
     * Full capacity comes from the dynamic record, not from the static design capacity that
     * isBigBattery uses.
     */
    @GetterCommand(value = "FullChargeCapacity")
    public void getFullChargeCapacity(final Callback callback) {

        dynamicDataStore.fetch(new DynamicDataCallback() {
            @Override
            public void onSuccess(DataSmartBatteryGetPushDynamicData store) {
                if (null != store) {
                    int fullCapacity = store.getFullCapacity();

                    if (null != callback) {
                        callback.onSuccess(fullCapacity);
                    }
                }
                else {
                    if (null != callback) {
                        callback.onFailure (DJIBatteryError.GET_SMART_BATTERY_INFO_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Ccode error) {
                if (null != callback) {
                    callback.onFailure (DJIError.getDJIError(error));
                }
            }
        });
    }

    /**
     * Any heat state above 0 counts as heating; 0 or a negative value gives false.
     */
    @GetterCommand(value = "IsBatterySelfHeating")
    public void isBatterySelfHeating (final Callback callback) {

        dynamicDataStore.fetch(new DynamicDataCallback() {
            @Override
            public void onSuccess(DataSmartBatteryGetPushDynamicData store) {
                if (null != store) {
                    boolean isSelfHeating = store.getBatteryHeatState() > 0;

                    if (null != callback) {
                        callback.onSuccess(isSelfHeating);
                    }
                }
                else {
                    if (null != callback) {
                        callback.onFailure(DJIError.BATTERY_GET_SMART_BATTERY_INFO_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Ccode error) {
                if (null != callback) {
                    callback.onFailure(DJIError.getDJIError(error));
                }
            }
        });
    }

    /**
     * The current is passed on as the raw int from the dynamic record, with no unit conversion.
     */
    @GetterCommand(value = "Current")
    public void getCurrent(final Callback callback) {

        dynamicDataStore.fetch(new DynamicDataCallback() {
            @Override
            public void onSuccess(DataSmartBatteryGetPushDynamicData store) {
                if (null != store) {
                    int current = store.getCurrent();
                    if (null != callback) {
                        callback.onSuccess(current);
                    }
                }
                else {
                    if (null != callback) {
                        callback.onFailure(DJIBatteryError.GET_SMART_BATTERY_INFO_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (null != callback) {
                    callback.onFailure(DJIError.getDJIError(ccode));
                }
            }
        });
    }

    /**
     * Returns the remaining capacity figure, not a percentage; getChargeRemainingInPercent
     * supplies the relative percentage.
     */
    @GetterCommand(value = "ChargeRemaining")
    public void getChargeRemaining(final Callback callback) {

        dynamicDataStore.fetch(new DynamicDataCallback() {
            @Override
            public void onSuccess(DataSmartBatteryGetPushDynamicData store) {
                if (null == store) {
                    if (null != callback) {
                        callback.onFailure(DJIBatteryError.GET_SMART_BATTERY_INFO_FAILED);
                    }
                    return;
                }
                int chargeRemaining = store.getRemainCapacity();
                if (null != callback) {
                    callback.onSuccess(chargeRemaining);
                }
            }

            @Override
            public void onFailure(Ccode error) {
                callback.onFailure(DJIError.getDJIError(error));
            }
        });
    }

    /**
     * The voltage is passed on as the raw int from the dynamic record.
     */
    @GetterCommand(value = "Voltage")
    public void getVoltage(final Callback callback) {

        dynamicDataStore.fetch(new DynamicDataCallback() {
            @Override
            public void onSuccess(DataSmartBatteryGetPushDynamicData store) {
                if (null != store) {
                    int voltage = store.getVoltage();
                    if (null != callback) {
                        callback.onSuccess(voltage);
                    }
                }
                else {
                    if (null != callback) {
                        callback.onFailure(DJIBatteryError.GET_SMART_BATTERY_INFO_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (null != callback) {
                    callback.onFailure(DJIError.getDJIError(ccode));
                }
            }
        });
    }

    @GetterCommand(value = "ChargeRemainingInPercent")
    public void getChargeRemainingInPercent(final Callback callback) {

        dynamicDataStore.fetch(new DynamicDataCallback() {
            @Override
            public void onSuccess(DataSmartBatteryGetPushDynamicData store) {
                if (null != store) {
                    int chargeRemainingInPercent = store.getRelativeCapacityPercentage();

                    if (null != callback) {
                        callback.onSuccess(chargeRemainingInPercent);
                    }
                }
                else {
                    if (null != callback) {
                        callback.onFailure(DJIBatteryError.GET_SMART_BATTERY_INFO_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Ccode error) {
                if (null != callback) {
                    callback.onFailure(DJIError.getDJIError(error));
                }
            }
        });
    }

    @GetterCommand(value = "Temperature")
    public void getTemperature(final Callback callback) {

        dynamicDataStore.fetch(new DynamicDataCallback() {
            @Override
            public void onSuccess(DataSmartBatteryGetPushDynamicData store) {
                if (null != store) {
                    // For example, raw 65435 gives -10.0, while raw 253 gives 25.3.
                    Float temperature = celsius(store.getTemperature());

                    if (null != callback) {
                        callback.onSuccess(temperature);
                    }
                }
                else {
                    if (null != callback) {
                        callback.onFailure(DJIBatteryError.GET_SMART_BATTERY_INFO_FAILED);
                    }
                }
            }

            @Override
            public void onFailure(Ccode error) {
                if (null != callback) {
                    callback.onFailure(DJIError.getDJIError(error));
                }
            }
        });
    }

    /**
     * Nothing is sent when callback is null. The request comes from getInstance, so getHistory in
     * onSuccess reads from that shared instance.
     */
    @Override
    @GetterCommand(value = "HistoricalWarningRecords")
    public void getHistoricalWarningRecords(final Callback callback) {
        if(null != callback) {
            final DataSmartBatteryGetHistory request = DataSmartBatteryGetHistory.getInstance();
            request.setIndex(index + 1).start(new DataCallback() {
                @Override
                public void onSuccess(Object o) {
                    WarningRecord[] warningRecords = null;

                    long[] rawRecords = request.getHistory();
                    List<WarningRecord> records = new ArrayList<WarningRecord>();
                    if (null != rawRecords && rawRecords.length > 0) {
                        // Element 0 is skipped. For example, a raw array of length 4 yields three
                        // records from elements 1 to 3, and an array of length 1 yields an empty
                        // array.
                        for (int i = 1; i < rawRecords.length; i++) {
                            records.add(new WarningRecord(rawRecords[i]));
                        }

                        warningRecords = records.toArray(new WarningRecord[records.size()]);
                        if (null != callback) {
                            callback.onSuccess(warningRecords);
                        }
                    } else if (null != callback) {
                        // A battery without records has an empty history.
                        callback.onSuccess(new WarningRecord[0]);
                    }
                }

                @Override
                public void onFailure(Ccode ccode) {
                    if (null != callback) {
                        callback.onFailure(DJIBatteryError.getDJIError(ccode));
                    }
                }
            });
        }
    }

    /**
     * The latest record is the status word of the cached dynamic record, wrapped in a single
     * WarningRecord.
     */
    @Override
    @GetterCommand(value = "LatestWarningRecord")
    public void getLatestWarningRecord(final Callback callback) {
        dynamicDataStore.fetch(new DynamicDataCallback() {
            @Override
            public void onSuccess(DataSmartBatteryGetPushDynamicData store) {
                long status = store.getStatus();

                WarningRecord record = new WarningRecord(status);
                callback.onSuccess (record);
            }

            @Override
            public void onFailure(Ccode error) {
                callback.onFailure (DJIError.getDJIError(error));
            }
        });
    }

    @Override
    @GetterCommand(value = "CellVoltages")
    public void getCellVoltages(final Callback callback) {
        // Nothing is sent when callback is null, and the request is the shared getInstance object.
        if(null != callback) {
            final DataSmartBatteryGetPushCellVoltage request = DataSmartBatteryGetPushCellVoltage.getInstance();
            request.setIndex(index + 1).setRequestPush(false);

            request.start(new DataCallback() {
                @Override
                public void onSuccess(Object o) {
                    Integer[] results;

                    int[] voltages = request.getVoltages();
                    // A reply without a voltage array, or with only zero readings, is reported as
                    // INVALID_PARAM.
                    if (null == voltages) {
                        if (null != callback) {
                            callback.onFailure(DJIBatteryError.getDJIError(Ccode.INVALID_PARAM));
                        }
                        return;
                    }

                    // This scan only decides whether any cell reported a reading; the position of
                    // that reading does not matter here.
                    boolean hasNonZeroVoltage = false;
                    for (int cellVoltage : voltages) {
                        if (cellVoltage != 0) {
                            hasNonZeroVoltage = true;
                            break;
                        }
                    }

                    if (false == hasNonZeroVoltage) {
                        callback.onFailure(DJIBatteryError.getDJIError(Ccode.INVALID_PARAM));
                        return;
                    }

                    // Cells after the first zero reading are not reported
                    List<Integer> numbersFilteredVoltages = new ArrayList<Integer>();
                    // For example, readings {3800, 3810, 0, 3790} give {3800, 3810}. Readings {0,
                    // 3800} pass the check above but stop at once here, so the caller gets an
                    // empty array as a success.
                    for (int cellVoltage : voltages) {
                        if (0 == cellVoltage) {
                            break;
                        } else {
                            numbersFilteredVoltages.add(cellVoltage);
                        }
                    }

                    results = numbersFilteredVoltages.toArray(new Integer[numbersFilteredVoltages.size()]);
                    callback.onSuccess (results);
                }

                @Override
                public void onFailure(Ccode ccode) {
                    if (null != callback) {
                        callback.onFailure(DJIBatteryError.getDJIError(ccode));
                    }
                }
            });
        }
    }

    @Override
    @SetterCommand(value = "SelfDischargeInDays")
    public void setSelfDischargeInDays(final Integer value, final Callback callback) {

        // Accepts 1 to 20 days inclusive, which is wider than the 1 to 10 of
        // BatterySelfDischargeAbstraction. A value outside the range fails with INVALID_PARAM
        // and nothing is sent.
        if (value >= 1 && value <= 20) {

            // One shared command handles both directions: the setter passes true with the day
            // count, and the getter below passes false and reads getDays.
            DataSmartBatteryGetSetSelfDischargeDays.getInstance().setIndex (index+1).setType(true).setDays (value).start(new DataCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (null != callback) {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onFailure(Ccode error) {
                    if (null != callback) {
                        callback.onFailure(DJIBatteryError.getDJIError(error));
                    }
                }
            });
        }
        else if (null != callback) {
            callback.onFailure(DJIBatteryError.getDJIError(Ccode.INVALID_PARAM));
        }
    }

    /**
     * The day count is passed on exactly as the battery returns it, with no range check or
     * default.
     */
    @Override
    @GetterCommand(value = "SelfDischargeInDays")
    public void getSelfDischargeInDays(final Callback callback) {
        // Nothing is sent when callback is null.
        if (null != callback) {
            final DataSmartBatteryGetSetSelfDischargeDays request = DataSmartBatteryGetSetSelfDischargeDays.getInstance();
            request.setIndex(index + 1).setType(false).start(new DataCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (null != callback) {
                        callback.onSuccess(request.getDays());
                    }
                }

                @Override
                public void onFailure(Ccode error) {
                    if (null != callback) {
                        callback.onFailure(DJIBatteryError.getDJIError(error));
                    }
                }
            });
        }
    }

    @Override
    @GetterCommand(value = "FirmwareVersion")
    public void getFirmwareVersion(final Callback callback) {
        // The request names only DeviceType.BATTERY, not this battery's index. The version parts
        // are joined with a dot, and a null or empty result becomes
        // UNABLE_TO_GET_FIRMWARE_VERSION.
        String versionSeparator = ".";

        final DataCommonGetVersion request = new DataCommonGetVersion();
        request.setDeviceType(DeviceType.BATTERY);
        request.start(new DataCallback() {
            @Override
            public void onSuccess(Object o) {
                String firmwareVersion = request.getFirmVer(versionSeparator);

                if (null != callback) {
                    if (!TextUtils.isEmpty(firmwareVersion)) {
                        callback.onSuccess(firmwareVersion);
                    }
                    else {
                        callback.onFailure(DJIError.UNABLE_TO_GET_FIRMWARE_VERSION);
                    }
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (null != callback) {
                    callback.onFailure(DJIBatteryError.getDJIError(ccode));
                }
            }
        });
    }

    @Override
    public void getSerialNumber(final Callback callback, final int format) {
        if (null != callback) {
            // Both the request here and the barcode read in onSuccess use the getInstance object,
            // so the barcode comes from that shared instance.
            DataSmartBatteryGetBarCode.getInstance().setIndex(index + 1).start(new DataCallback() {
                @Override
                public void onSuccess(Object o) {
                    String finalBarCode = DataSmartBatteryGetBarCode.getInstance().getBarCode();

                    // A null or empty barcode, or format 3, is passed on as read; any other format
                    // is rewritten by formatBarCode.
                    if (finalBarCode == null || finalBarCode.length() == 0 || format == 3) {
                    } else {
                        finalBarCode = formatBarCode(finalBarCode, format);
                    }

                    if (null != callback) {
                        callback.onSuccess(finalBarCode);
                    }
                }

                @Override
                public void onFailure(Ccode ccode) {
                    // The failure is logged with this battery's index before it is reported.
                    DJILog.d(cacheName, "M600 get serial number fail. index " + index);
                    if (callback != null) {
                        callback.onFailure (DJIBatteryError.getDJIError(ccode));
                    }
                }
            });
        }
    }

    /**
     * The dynamic data request object itself is handed to the callback, not a value read from it.
     * A new request is made on each call, unlike the shared instances used elsewhere in this
     * class.
     */
    @GetterCommand(value = "BatteryDynamicInfoForFR")
    public void getBatteryDynamicInfoForFR(final Callback callback) {
        if (null != callback) {
            final DataSmartBatteryGetPushDynamicData request = new DataSmartBatteryGetPushDynamicData();
            request.setIndex(index + 1).setRequestPush(false);
            request.start(new DataCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (null != callback) {
                        callback.onSuccess(request);
                    }
                }

                @Override
                public void onFailure(Ccode ccode) {
                    if (null != callback) {
                        callback.onFailure(DJIBatteryError.getDJIError(ccode));
                    }
                }
            });
        }
    }

    /**
     * Works like the dynamic data getter above, but for cell voltages. The caller receives the
     * request object without the zero filtering that getCellVoltages applies.
     */
    @GetterCommand(value = "BatteryCellVoltageForFR")
    public void getBatteryCellVoltageForFR(final Callback callback) {
        if (null != callback) {
            final DataSmartBatteryGetPushCellVoltage request = new DataSmartBatteryGetPushCellVoltage();
            request.setIndex(index + 1).setRequestPush(false);
            request.start(new DataCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (null != callback) {
                        callback.onSuccess(request);
                    }
                }

                @Override
                public void onFailure(Ccode ccode) {
                    if (null != callback) {
                        callback.onFailure(DJIBatteryError.getDJIError(ccode));
                    }
                }
            });
        }
    }


}
