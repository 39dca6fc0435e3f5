/*
 * Connects the SDK's remote-controller keys to controller commands and pushed controller data.
 * Methods marked as getter, setter or action commands check their input and, in many cases, the
 * support flags set by create. Each then sends one request object, or a chain of them, and hands
 * the callback either a value or a DJIError mapped from the failure Ccode. EventBus handlers turn
 * pushed stick, button, GPS, battery and focus data into cache values through notifyValueChange.
 * initialize must run first: it publishes the support flags, registers on the bus and replays
 * pushes already received, and onDestroy unregisters. Stick-mapping channels are cached from a
 * cache listener and sent again whenever the aircraft mapping style is set.
 */
package dji.sdksharedlib.hardware.abstractions.remotecontroller;

import android.text.TextUtils;
import android.util.SparseArray;

import dji.common.Stick;
import dji.common.error.DJIError;
import dji.common.error.DJIRemoteControllerError;
import dji.common.remotecontroller.AircraftMapping;
import dji.common.remotecontroller.AircraftMappingStyle;
import dji.common.remotecontroller.AircraftStickMapping;
import dji.common.remotecontroller.AircraftStickMappingTarget;
import dji.common.remotecontroller.ChargeMobileMode;
import dji.common.remotecontroller.ChargeRemaining;
import dji.common.remotecontroller.ConnectToMasterResult;
import dji.common.remotecontroller.Credentials;
import dji.common.remotecontroller.CustomButtonTags;
import dji.common.remotecontroller.FocusControllerState;
import dji.common.remotecontroller.GPSData;
import dji.common.remotecontroller.GimbalAxis;
import dji.common.remotecontroller.GimbalControlSpeedCoefficient;
import dji.common.remotecontroller.GimbalMapping;
import dji.common.remotecontroller.GimbalMappingStyle;
import dji.common.remotecontroller.GimbalStickMapping;
import dji.common.remotecontroller.GimbalStickMappingTarget;
import dji.common.remotecontroller.HardwareState;
import dji.common.remotecontroller.Information;
import dji.common.remotecontroller.MasterSlaveState;
import dji.common.remotecontroller.PairingState;
import dji.common.remotecontroller.RCMode;
import dji.common.remotecontroller.RequestGimbalControlResult;
import dji.common.remotecontroller.ResponseForGimbalControl;
import dji.common.util.CallbackUtils;
import dji.internal.version.VersionController;
import dji.log.DJILog;
import dji.midware.component.DJIComponentManager.PlatformType;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.data.model.P3.DataOsdActiveStatus;
import dji.midware.data.model.P3.DataRcAckGimbalCtrPermission;
import dji.midware.data.model.P3.DataRcGetConnectMaster;
import dji.midware.data.model.P3.DataRcGetControlMode;
import dji.midware.data.model.P3.DataRcGetCustomFuction;
import dji.midware.data.model.P3.DataRcGetGimbalControlMode;
import dji.midware.data.model.P3.DataRcGetGimbalSpeed;
import dji.midware.data.model.P3.DataRcGetMaster;
import dji.midware.data.model.P3.DataRcGetName;
import dji.midware.data.model.P3.DataRcGetPassword;
import dji.midware.data.model.P3.DataRcGetPushBatteryInfo;
import dji.midware.data.model.P3.DataRcGetPushFollowFocus;
import dji.midware.data.model.P3.DataRcGetPushFollowFocus2;
import dji.midware.data.model.P3.DataRcGetPushGpsInfo;
import dji.midware.data.model.P3.DataRcGetPushParams;
import dji.midware.data.model.P3.DataRcGetPushRcCustomButtonsStatus;
import dji.midware.data.model.P3.DataRcGetSearchMasters;
import dji.midware.data.model.P3.DataRcGetSearchMode;
import dji.midware.data.model.P3.DataRcGetSlaveList;
import dji.midware.data.model.P3.DataRcGetSlaveMode;
import dji.midware.data.model.P3.DataRcGetSlavePermission;
import dji.midware.data.model.P3.DataRcGetToggle;
import dji.midware.data.model.P3.DataRcRequestGimbalCtrPermission;
import dji.midware.data.model.P3.DataRcSetAppSpecialControl;
import dji.midware.data.model.P3.DataRcSetConnectMaster;
import dji.midware.data.model.P3.DataRcSetControlMode;
import dji.midware.data.model.P3.DataRcSetCustomFuction;
import dji.midware.data.model.P3.DataRcSetFrequency;
import dji.midware.data.model.P3.DataRcSetGimbalControlMode;
import dji.midware.data.model.P3.DataRcSetGimbalSpeed;
import dji.midware.data.model.P3.DataRcSetMaster;
import dji.midware.data.model.P3.DataRcSetName;
import dji.midware.data.model.P3.DataRcSetPassword;
import dji.midware.data.model.P3.DataRcSetSearchMode;
import dji.midware.data.model.P3.DataRcSetSlaveMode;
import dji.midware.data.model.P3.DataRcSetToggle;
import dji.midware.data.model.common.DataAbstractGetPushActiveStatus;
import dji.midware.data.model.common.DataCommonSelectDevice;
import dji.midware.util.ByteUtil;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.CacheValueSetter;
import dji.sdksharedlib.hardware.abstractions.ActionCommand;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.store.DataStore;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Implements DJIParamAccessListener only so that onValueChange can follow the StickMapping cache
 * value. All other behaviour is driven by the command annotations and the EventBus subscriptions
 * below.
 */
public class RemoteControllerAbstraction extends HardwareAbstraction implements DJIParamAccessListener {
    private static final String TAG = "DJIRCAbstraction";
    private static final int CUSTOM_STYLE_VALUE = 4; // If value is 4, it means that current mapping style is 'Custom'.
    /**
     * Built with the default builder and never reassigned in this class. Its isPresent flags
     * decide whether the custom-button commands may run. They are also copied into every hardware
     * value published from pushes, so presence never comes from the push itself.
     */
    protected HardwareState hardwareState = new HardwareState.Builder().build();
    /**
     * Set by create for the listed platform types. This flag alone admits the credential,
     * slave-list, master-search, available-master and connect commands.
     */
    protected boolean masterSlaveSupported = false;
    /**
     * Left false by create. When either this flag or masterSlaveSupported is true, the
     * gimbal-mapping, gimbal-speed, gimbal-request and setRCMode commands may proceed.
     */
    protected boolean masterSlaveV2Supported = false;
    /**
     * Published as IsFocusControllerSupported. Only the first follow-focus push handler checks it;
     * the second-generation handler publishes regardless.
     */
    protected boolean focusControllerSupported = false;
    protected MasterSlaveState masterSlaveState;
    /**
     * Time of the last second-generation follow-focus push in milliseconds. The value -1 means no
     * watchdog timer is running, so the next push starts one.
     */
    private long lastFocusTimeMillis = -1;
    /**
     * The timer and its task are created together on the first follow-focus push after an idle
     * period. The task cancels both once pushes stop.
     */
    private Timer focusTimer;
    private TimerTask focusTimerTask;
    /**
     * Last StickMapping value that onValueChange read from the cache. It is null until the cache
     * delivers one, and it is sent as the channel list by both branches of
     * setAircraftMappingStyle.
     */
    private ArrayList<DataRcSetControlMode.ChannelMapping> stickMappingChannels = null;

    /** The abstraction of the platform's controller: those of the Inspire, M100/M600 and M200 series pair a slave. */
    public static RemoteControllerAbstraction create(PlatformType type) {
        // Only masterSlaveSupported depends on the platform type; the V2 and focus-controller
        // flags keep their false defaults.
        RemoteControllerAbstraction abstraction = new RemoteControllerAbstraction();
        switch (type) {
            case Inspire:
            case Inspire2:
            case M100:
            case M600:
            case M600Pro:
            case M200:
            case M210:
            case M210RTK:
                abstraction.masterSlaveSupported = true;
                break;
            // Any other platform keeps masterSlaveSupported false. The master/slave commands then
            // fail at once with COMMON_UNSUPPORTED or NOT_SUPPORT_CURRENT_STATE, depending on the
            // command.
            default:
        }
        return abstraction;
    }

    @Override
    public void initialize(String component, int index, DataStore store, Listener listener) {
        super.initialize(component, index, store, listener);
        // The support flags are published before the subclass hook runs, and the EventBus is
        // registered before the pushes seen so far are replayed.
        refreshMasterSlaveStates();
        // Runs after the flags are published but before bus registration, so the subclass hook
        // sees the flags but receives no pushes yet.
        onInitialized();
        // Guards against registering twice, since EventBus throws when a subscriber that is
        // already registered registers again; initialize can therefore be repeated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Besides replaying stored pushes, this publishes the support flags a second time and
        // registers the StickMapping listener.
        refreshPushData();
    }

    protected void refreshMasterSlaveStates() {
        // Flags are published under keys built by createKey, so clients can read support before
        // calling the gated commands.
        notifyValueChange(masterSlaveSupported, createKey("IsMasterSlaveModeSupported"));
        notifyValueChange(masterSlaveV2Supported, createKey("IsMasterSlaveModeV2Supported"));
        notifyValueChange(focusControllerSupported, createKey("IsFocusControllerSupported"));
    }

    /**
     * Hook for subclasses, called from onInit.
     */
    protected void onInitialized() {
    }

    /**
     * Each push singleton whose isGetted() is true already holds a decoded packet. Passing it to
     * the matching handler republishes its values as if the packet had just arrived, so the cache
     * is filled without waiting for the controller's next push. Pushes not yet received are
     * skipped, and the custom-buttons push is not replayed here.
     */
    public void refreshPushData() {
        refreshMasterSlaveStates();
        if (DataRcGetPushParams.getInstance().isGetted()) {
            onEvent3BackgroundThread(DataRcGetPushParams.getInstance());
        }
        if (DataRcGetPushGpsInfo.getInstance().isGetted()) {
            onEvent3BackgroundThread(DataRcGetPushGpsInfo.getInstance());
        }
        if (DataRcGetPushBatteryInfo.getInstance().isGetted()) {
            onEvent3BackgroundThread(DataRcGetPushBatteryInfo.getInstance());
        }
        if (DataRcGetPushFollowFocus.getInstance().isGetted()) {
            onEvent3BackgroundThread(DataRcGetPushFollowFocus.getInstance());
        }
        if (DataRcGetPushFollowFocus2.getInstance().isGetted()) {
            onEvent3BackgroundThread(DataRcGetPushFollowFocus2.getInstance());
        }
        // The display name comes from getDeviceName, which is protected so a subclass can supply
        // its own.
        updateValue(getDeviceName(), "DisplayName");
        // After this registration, each StickMapping change reaches onValueChange, which refreshes
        // stickMappingChannels.
        CacheValueSetter.addListener(this, "StickMapping");
    }

    @Override
    public void onValueChange(DJISDKCacheKey key, DJISDKCacheParamValue oldValue, DJISDKCacheParamValue newValue) {
        // A null value or empty data leaves the cached channels as they were, so a cleared cache
        // entry does not wipe the last known mapping.
        if (newValue == null || newValue.getData() == null) {
            return;
        } else {
            // Cache the latest stick mapping channels.
            stickMappingChannels = (ArrayList) CacheValueSetter.getRemoteControllerValue("StickMapping");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the background handlers from publishing into the store after the
        // abstraction is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Digits only, but [0-9]* also matches the empty string, so callers check length or emptiness
     * separately. For example "0042" passes, while "42a" and "-1" fail.
     */
    private static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    protected String getDeviceName() {
        return "Remote Controller";
    }

    @ActionCommand(name = "StopPairing")
    public void stopPairing(final Callback callback) {
        // Cancel mode on the shared frequency command ends pairing. startPairing sends Enter on
        // the same singleton, and getPairingState sends Current on it.
        DataRcSetFrequency.FreqMode commandType = DataRcSetFrequency.FreqMode.Cancel;
        DataRcSetFrequency.getInstance().setMode(commandType).start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                if (callback != null) {
                    // A null result signals success with no value. Failures pass a DJIError mapped
                    // from the Ccode, the same convention most commands here follow.
                    callback.onResult((Object) null);
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (callback != null) {
                    callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                }
            }
        });
    }

    @SetterCommand(name = "CustomButtonTags")
    public void setCustomButtonTags(final CustomButtonTags buttonTags, final Callback callback) {
        // The tags are sent only if the controller has C1 or C2. When neither is present, the call
        // fails with COMMON_UNSUPPORTED and nothing is sent.
        if (!this.hardwareState.getC1Button().isPresent() && !this.hardwareState.getC2Button().isPresent()) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.COMMON_UNSUPPORTED);
            return;
        }

        // Both tags go in one request, so a controller with only one of the buttons still receives
        // both values.
        DataRcSetCustomFuction.getInstance()
                .setC1(buttonTags.getC1ButtonTag()).setC2(buttonTags.getC2ButtonTag())
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        if (callback != null) {
                            callback.onResult((Object) null);
                        }
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        if (callback != null) {
                            callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                        }
                    }
                });
    }

    @GetterCommand(name = "CustomButtonTags")
    public void getCustomButtonTags(final Callback callback) {
        // Same presence gate as the setter, so reading the tags also fails with COMMON_UNSUPPORTED
        // when neither button is present.
        if (!this.hardwareState.getC1Button().isPresent() && !this.hardwareState.getC2Button().isPresent()) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.COMMON_UNSUPPORTED);
            return;
        }

        DataRcGetCustomFuction.getInstance()
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        // The values are read from the singleton after success and narrowed to
                        // short for the builder.
                        int c1Btn = DataRcGetCustomFuction.getInstance().getC1();
                        int c2Btn = DataRcGetCustomFuction.getInstance().getC2();
                        CustomButtonTags buttonTags = new CustomButtonTags.Builder()
                                .c1ButtonTag((short) c1Btn)
                                .c2ButtonTag((short) c2Btn)
                                .build();
                        if (callback != null) {
                            callback.onResult(buttonTags);
                        }
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        if (callback != null) {
                            callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                        }
                    }
                });
    }

    @SetterCommand(name = "LeftWheelGimbalControlAxis")
    public void setLeftWheelGimbalControlAxis(GimbalAxis axis, final Callback callback) {
        // A null axis fails with INVALID_PARAM before any request is built.
        if (axis == null) {
            if (callback != null) {
                callback.onResult(DJIRemoteControllerError.getDJIError(Ccode.INVALID_PARAM));
            }
            return;
        }

        DataRcSetGimbalControlMode dataGimbalCtrlMode = DataRcSetGimbalControlMode.getInstance();
        // GimbalAxis and the command's MODE are matched by numeric value through find.
        dataGimbalCtrlMode.setMode(DataRcSetGimbalControlMode.MODE.find(axis.value()));
        dataGimbalCtrlMode.start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                if (callback != null) {
                    callback.onResult((Object) null);
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (callback != null) {
                    callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                }
            }
        });
    }

    @GetterCommand(name = "LeftWheelGimbalControlAxis")
    public void getLeftWheelGimbalControlAxis(final Callback callback) {
        final DataRcGetGimbalControlMode data = DataRcGetGimbalControlMode.getInstance();
        data.start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                if (callback != null) {
                    // The reply mode is turned back into a GimbalAxis by the same numeric value
                    // the setter uses.
                    callback.onResult(GimbalAxis.find(data.getMode().value()));
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (callback != null) {
                    callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                }
            }
        });
    }

    @SetterCommand(name = "AircraftMappingStyle")
    public void setAircraftMappingStyle(final AircraftMappingStyle mappingStyle, final Callback callback) {
        if (mappingStyle == null) {
            // A null style fails with COMMON_PARAM_ILLEGAL before any request.
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.COMMON_PARAM_ILLEGAL);
            return;
        }

        // Styles other than the custom value 4 are converted into a control mode by numeric value.
        // Both branches attach stickMappingChannels, which is still null if no StickMapping value
        // has reached onValueChange yet.
        if (!mappingStyle._equals(CUSTOM_STYLE_VALUE)) {
            DataRcSetControlMode.ControlMode setControlMode = DataRcSetControlMode.ControlMode.find(mappingStyle.value());
            DataRcSetControlMode.getInstance()
                    .setMode(setControlMode)
                    .setChannels(stickMappingChannels)
                    .start(new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object model) {
                            if (callback != null) {
                                callback.onResult((Object) null);
                            }
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            if (callback != null) {
                                callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                            }
                        }
                    });
        } else {
            // The custom style names the Custom mode directly instead of deriving it through find,
            // and sends the last cached channel list with it.
            DataRcSetControlMode.getInstance()
                    .setMode(DataRcSetControlMode.ControlMode.Custom)
                    .setChannels(stickMappingChannels)
                    .start(new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object model) {
                            if (callback != null) {
                                callback.onResult((Object) null);
                            }
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            if (callback != null) {
                                CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(ccode));
                            }
                        }
                    });
        }

    }

    @GetterCommand(name = "AircraftMappingStyle")
    public void getAircraftMappingStyle(final Callback callback) {
        DataRcGetControlMode getControlMode = DataRcGetControlMode.getInstance();
        getControlMode
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        // STYLE_2 is only a starting value; it is replaced by the style that find
                        // returns for the reply's control-type value.
                        AircraftMappingStyle mappingStyle = AircraftMappingStyle.STYLE_2;

                        DataRcGetControlMode dataRcGetControlMode = DataRcGetControlMode.getInstance();
                        int mode = dataRcGetControlMode.getControlType().value();
                        mappingStyle = AircraftMappingStyle.find(mode);
                        if (callback != null) {
                            callback.onResult(mappingStyle);
                        }
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        if (callback != null) {
                            CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(ccode));
                        }
                    }
                });
    }

    @SetterCommand(name = "AircraftCustomMapping")
    public void setAircraftCustomMapping(AircraftMapping aircraftMapping, final Callback callback) {
        if (aircraftMapping == null) {
            // A null mapping fails with INVALID_PARAM before its style is examined.
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(Ccode.INVALID_PARAM));
            return;
        }

        // Only a mapping whose style equals the custom value 4 is accepted. Any other style fails
        // with COMMON_PARAM_ILLEGAL and sends nothing.
        if (!aircraftMapping.aircraftMappingStyle._equals(CUSTOM_STYLE_VALUE)) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.COMMON_PARAM_ILLEGAL);
        } else if(aircraftMapping.aircraftMappingStyle._equals(CUSTOM_STYLE_VALUE)) {
            // Initial capacity 4, one entry per stick axis.
            ArrayList<DataRcSetControlMode.ChannelMapping> setControlModeList = new ArrayList<DataRcSetControlMode.ChannelMapping>(4);

            // All four axes must be set. A missing axis fails with INVALID_PARAM before any
            // channel is built, so a partial mapping is never sent.
            if (aircraftMapping.leftHorizontal == null
                    || aircraftMapping.leftVertical == null
                    || aircraftMapping.rightHorizontal == null
                    || aircraftMapping.rightVertical == null) {
                if (callback != null) {
                    CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(Ccode.INVALID_PARAM));
                }
                return;
            }

            // Left-Horizontal mapping
            DataRcSetControlMode.ChannelMapping channel1 = new DataRcSetControlMode.ChannelMapping();
            // Each channel holds the target's numeric value and reverse as 1 or 0. The list order
            // (left-horizontal, right-vertical, left-vertical, right-horizontal) is the order
            // getAircraftCustomMapping reads back by index 0 to 3.
            channel1.target = aircraftMapping.leftHorizontal.getMappingTarget().value();
            channel1.reverse = aircraftMapping.leftHorizontal.isReversed() ? 1 : 0;
            setControlModeList.add(channel1);

            // Right-Vertical mapping
            DataRcSetControlMode.ChannelMapping channel2 = new DataRcSetControlMode.ChannelMapping();
            channel2.target = aircraftMapping.rightVertical.getMappingTarget().value();
            channel2.reverse = aircraftMapping.rightVertical.isReversed() ? 1 : 0;
            setControlModeList.add(channel2);

            // Left-Vertical mapping
            DataRcSetControlMode.ChannelMapping channel3 = new DataRcSetControlMode.ChannelMapping();
            channel3.target = aircraftMapping.leftVertical.getMappingTarget().value();
            channel3.reverse = aircraftMapping.leftVertical.isReversed() ? 1 : 0;
            setControlModeList.add(channel3);

            // Right-Horizontal mapping
            DataRcSetControlMode.ChannelMapping channel4 = new DataRcSetControlMode.ChannelMapping();
            channel4.target = aircraftMapping.rightHorizontal.getMappingTarget().value();
            channel4.reverse = aircraftMapping.rightHorizontal.isReversed() ? 1 : 0;
            setControlModeList.add(channel4);

            // Send to the remote controller.
            DataRcSetControlMode.getInstance()
                    .setMode(DataRcSetControlMode.ControlMode.Custom)
                    .setChannels(setControlModeList)
                    .start(new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object model) {
                            if (callback != null) {
                                callback.onResult((Object) null);
                            }
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            if (callback != null) {
                                CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(ccode));
                            }
                        }
                    });
        }
    }

    @GetterCommand(name = "AircraftCustomMapping")
    public void getAircraftCustomMapping(final Callback callback) {
        DataRcGetControlMode.getInstance()
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        // This STYLE_2 object is the fallback. It is replaced for styles 1 to 3
                        // and filled in for the custom style. For any other reply value it keeps
                        // the style find returned and has no stick entries.
                        AircraftMapping aircraftMapping = new AircraftMapping(AircraftMappingStyle.STYLE_2);

                        DataRcGetControlMode dataRcGetControlMode = DataRcGetControlMode.getInstance();
                        int mode = dataRcGetControlMode.getControlType().value();
                        aircraftMapping.aircraftMappingStyle = AircraftMappingStyle.find(mode);

                        // Styles 1 to 3 are fixed layouts, so a fresh mapping carrying only the
                        // style is returned, with no per-stick entries.
                        if (aircraftMapping.aircraftMappingStyle._equals(1)) {
                            aircraftMapping = new AircraftMapping(AircraftMappingStyle.STYLE_1);
                        } else if (aircraftMapping.aircraftMappingStyle._equals(2)) {
                            aircraftMapping = new AircraftMapping(AircraftMappingStyle.STYLE_2);
                        } else if (aircraftMapping.aircraftMappingStyle._equals(3)) {
                            aircraftMapping = new AircraftMapping(AircraftMappingStyle.STYLE_3);
                        } else if (aircraftMapping.aircraftMappingStyle._equals(CUSTOM_STYLE_VALUE)) {
                            // The reply's channel list must hold at least four entries. Indexes 0
                            // to 3 map to left-horizontal, right-vertical, left-vertical and
                            // right-horizontal, mirroring the setter's order, and reverse 1 means
                            // reversed.
                            ArrayList<DataRcSetControlMode.ChannelMapping> channels = DataRcGetControlMode.getInstance().getChannels();

                            // Left-horizontal
                            aircraftMapping.leftHorizontal = new AircraftStickMapping.Builder()
                                    .mappingTarget(AircraftStickMappingTarget.find(channels.get(0).target))
                                    .isReversed(channels.get(0).reverse == 1)
                                    .build();

                            // Right-Vertical
                            aircraftMapping.rightVertical = new AircraftStickMapping.Builder()
                                    .mappingTarget(AircraftStickMappingTarget.find(channels.get(1).target))
                                    .isReversed(channels.get(1).reverse == 1)
                                    .build();

                            // Left-Vertical
                            aircraftMapping.leftVertical = new AircraftStickMapping.Builder()
                                    .mappingTarget(AircraftStickMappingTarget.find(channels.get(2).target))
                                    .isReversed(channels.get(2).reverse == 1)
                                    .build();

                            // Right-Horizontal
                            aircraftMapping.rightHorizontal = new AircraftStickMapping.Builder()
                                    .mappingTarget(AircraftStickMappingTarget.find(channels.get(3).target))
                                    .isReversed(channels.get(3).reverse == 1)
                                    .build();
                        }

                        if (callback != null) {
                            callback.onResult(aircraftMapping);
                        }
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        if (callback != null) {
                            CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(ccode));
                        }
                    }
                });
    }

    @SetterCommand(name = "Password")
    public void setPassword(String password, final Callback callback) {
        // The password must be exactly four characters, all digits. For example "0042" is sent as
        // the integer 42, while "42" or "12a4" fail with COMMON_PARAM_ILLEGAL.
        if (password == null || password.length() != 4 || !isNumeric(password)) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.COMMON_PARAM_ILLEGAL);
            return;
        }
        // Leading zeros are lost in the integer and restored by the four-digit formatting in
        // getPassword.
        int pwdValue = Integer.parseInt(password);
        DataRcSetPassword.getInstance()
                .setPassword(pwdValue)
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        if (callback != null) {
                            callback.onResult((Object) null);
                        }
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        // Unlike the success path, this passes the error without a local null
                        // check and leaves that to CallbackUtils.
                        CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(ccode));
                    }
                });
    }

    @GetterCommand(name = "Password")
    public void getPassword(final Callback callback) {
        DataRcGetPassword passwordData = DataRcGetPassword.getInstance();
        passwordData.start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                // The stored integer is clamped to 0..9999 and padded to four digits without
                // grouping. So 42 becomes "0042", 12345 becomes "9999" and -3 becomes "0000".
                int pwdValue = DataRcGetPassword.getInstance().getPw();
                if (pwdValue > 9999) {
                    pwdValue = 9999;
                }
                if (pwdValue < 0) {
                    pwdValue = 0;
                }
                NumberFormat nf = NumberFormat.getInstance();
                nf.setGroupingUsed(false);
                nf.setMaximumIntegerDigits(4);
                nf.setMinimumIntegerDigits(4);
                String password = nf.format(pwdValue);
                if (callback != null) {
                    callback.onResult(password);
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (callback != null) {
                    callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                }
            }
        });
    }

    @GetterCommand(name = "Name")
    public void getName(final Callback callback) {
        DataRcGetName nameData = DataRcGetName.getInstance();
        nameData.start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                String name = DataRcGetName.getInstance().getName();
                CallbackUtils.onSuccess(callback, name);
            }

            @Override
            public void onFailure(Ccode ccode) {
                // The raw Ccode is handed to CallbackUtils here, not a DJIRemoteControllerError,
                // unlike most other commands in this class.
                CallbackUtils.onFailure(callback, ccode);
            }
        });
    }

    @SetterCommand(name = "Name")
    public void setName(String name, final Callback callback) {
        // Length is measured in the bytes produced by ByteUtil.getBytes, not in characters. A null
        // name or one longer than 6 bytes fails with INVALID_PARAM.
        if (name == null || ByteUtil.getBytes(name).length > 6) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(Ccode.INVALID_PARAM));
            return;
        }
        DataRcSetName.getInstance()
                .setName(name)
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        // Success reports a null value through CallbackUtils.
                        CallbackUtils.onSuccess(callback, null);
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        CallbackUtils.onFailure(callback, ccode);
                    }
                });
    }

    @GetterCommand(name = "RequestGimbalControl")
    public void requestGimbalControl(final Callback callback) {
        // Either master/slave flag admits the request; with neither, it fails with
        // COMMON_UNSUPPORTED.
        if (!masterSlaveSupported && !masterSlaveV2Supported) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.COMMON_UNSUPPORTED);
            return;
        }
        DataRcRequestGimbalCtrPermission.getInstance()
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        if (callback != null) {
                            // A reply that succeeds yields RequestGimbalControlResult 0.
                            callback.onResult(RequestGimbalControlResult.find(0));
                        }
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        // A failure callback carrying Ccode.SUCCEED is reported as result 1, not
                        // as an error. Every other code becomes a mapped error.
                        if (ccode == Ccode.SUCCEED) {
                            if (callback != null) {
                                callback.onResult(RequestGimbalControlResult.find(1));
                                return;
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                            }
                        }
                    }
                });
    }

    @GetterCommand(name = "GimbalControlSpeedCoefficient")
    public void getGimbalControlSpeedCoefficient(final Callback callback) {
        // Either master/slave flag admits the read; otherwise it fails with
        // NOT_SUPPORT_CURRENT_STATE.
        if (!this.masterSlaveSupported && !this.masterSlaveV2Supported) {
            if (callback != null) {
                CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(Ccode.NOT_SUPPORT_CURRENT_STATE));
            }
            return;
        }
        final DataRcGetGimbalSpeed dataGimbalSpeed = DataRcGetGimbalSpeed.getInstance();
        dataGimbalSpeed.start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                // Each axis coefficient from the reply is narrowed to short before the value
                // object is built.
                GimbalControlSpeedCoefficient coefficient = new GimbalControlSpeedCoefficient(
                        (short) dataGimbalSpeed.getPitch(),
                        (short) dataGimbalSpeed.getRoll(),
                        (short) dataGimbalSpeed.getYaw());
                CallbackUtils.onSuccess(callback, coefficient);
            }

            @Override
            public void onFailure(Ccode ccode) {
                CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(ccode));
            }
        });
    }

    @SetterCommand(name = "GimbalControlSpeedCoefficient")
    public void setGimbalControlSpeedCoefficient(final GimbalControlSpeedCoefficient coefficient, final Callback callback) {
        if (!this.masterSlaveSupported && !this.masterSlaveV2Supported) {
            if (callback != null) {
                CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(Ccode.NOT_SUPPORT_CURRENT_STATE));
            }
            return;
        }
        DataRcSetGimbalSpeed data = DataRcSetGimbalSpeed.getInstance();
        // The pitch, roll and yaw coefficients go in one request, and the reply goes through
        // CallbackUtils.defaultCB with the remote-controller error class.
        data.setPitch(coefficient.getPitchSpeedCoefficient());
        data.setRoll(coefficient.getRollSpeedCoefficient());
        data.setYaw(coefficient.getYawSpeedCoefficient());
        data.start(CallbackUtils.defaultCB(callback, DJIRemoteControllerError.class));
    }

    @SetterCommand(name = "GimbalMappingStyle")
    public void setGimbalMappingStyle(GimbalMappingStyle mappingStyle, final Callback callback) {
        if (mappingStyle == null) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.COMMON_PARAM_ILLEGAL);
            return;
        }

        // The null check runs before the support check, so a null style fails with
        // COMMON_PARAM_ILLEGAL even on unsupported platforms.
        if (!this.masterSlaveSupported && !this.masterSlaveV2Supported) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.COMMON_UNSUPPORTED);
            return;
        }

        // DEFAULT and CUSTOM map to the slave mode of the same name; any other style falls back to
        // Default.
        DataRcSetSlaveMode.ControlMode setControlMode = DataRcSetSlaveMode.ControlMode.Default;
        switch (mappingStyle) {
            case DEFAULT:
                setControlMode = DataRcSetSlaveMode.ControlMode.Default;
                break;
            case CUSTOM:
                setControlMode = DataRcSetSlaveMode.ControlMode.Custom;
                break;
            default:
                setControlMode = DataRcSetSlaveMode.ControlMode.Default;
                break;
        }

        DJISDKCache.getInstance();
        // For the mode whose value is 0, only the mode is sent.
        if (setControlMode._equals(0)) {
            DataRcSetSlaveMode
                    .getInstance()
                    .setMode(setControlMode)
                    .start(CallbackUtils.defaultCB(callback, DJIRemoteControllerError.class));
        } else {
            // For the other mode, the channel list attached is whatever the DataRcGetSlaveMode
            // singleton currently holds.
            ArrayList<DataRcSetSlaveMode.ChannelMapping> channels = DataRcGetSlaveMode.getInstance().getChannels();
            DataRcSetSlaveMode
                    .getInstance()
                    .setMode(setControlMode)
                    .setChannels(channels)
                    .start(CallbackUtils.defaultCB(callback, DJIRemoteControllerError.class));
        }
    }

    @GetterCommand(name = "GimbalMappingStyle")
    public void getGimbalMappingStyle(final Callback callback) {
        if (!this.masterSlaveSupported && !this.masterSlaveV2Supported) {
            if (callback != null) {
                CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(Ccode.NOT_SUPPORT_CURRENT_STATE));
            }
            return;
        }
        // The slave-mode reply decides the style; the singleton is read again inside the callback.
        DataRcGetSlaveMode.getInstance().start(new dji.midware.callback.Callback() {

            @Override
            public void onSuccess(Object o) {
                GimbalMappingStyle mappingStyle = GimbalMappingStyle.CUSTOM;
                // Control-type value 0 means DEFAULT; any other value is reported as CUSTOM.
                if (DataRcGetSlaveMode.getInstance().getControlType().value() == 0) {
                    mappingStyle = GimbalMappingStyle.DEFAULT;
                }
                if (callback != null) {
                    callback.onResult(mappingStyle);
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (callback != null) {
                    CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(ccode));
                }
            }
        });
    }

    @SetterCommand(name = "CustomGimbalMapping")
    public void setCustomGimbalMapping(GimbalMapping mapping, final Callback callback) {
        if (mapping == null) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(Ccode.INVALID_PARAM));
            return;
        }

        if (!this.masterSlaveSupported && !this.masterSlaveV2Supported) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(Ccode.NOT_SUPPORT_CURRENT_STATE));
            return;
        }

        // The mode comes from mapping.gimbalMappingStyle by the same mapping as
        // setGimbalMappingStyle.
        DataRcSetSlaveMode.ControlMode setControlMode = DataRcSetSlaveMode.ControlMode.Default;
        switch (mapping.gimbalMappingStyle) {
            case DEFAULT:
                setControlMode = DataRcSetSlaveMode.ControlMode.Default;
                break;
            case CUSTOM:
                setControlMode = DataRcSetSlaveMode.ControlMode.Custom;
                break;
            default:
                setControlMode = DataRcSetSlaveMode.ControlMode.Default;
                break;
        }

        DJISDKCache.getInstance();
        final DataRcSetSlaveMode.ControlMode finalSetControlMode = setControlMode;
        // For mode value 0, only the mode is sent.
        if (setControlMode._equals(0)) {
            DataRcSetSlaveMode
                    .getInstance()
                    .setMode(finalSetControlMode)
                    .start(new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object o) {
                            if (callback != null) {
                                callback.onResult((Object) null);
                            }
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            if (callback != null) {
                                CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(ccode));
                            }
                        }
                    });

        } else {
            // For a non-zero mode, the channels attached are those the DataRcGetSlaveMode
            // singleton holds, not the stick entries of mapping.
            ArrayList<DataRcSetSlaveMode.ChannelMapping> channels = DataRcGetSlaveMode.getInstance().getChannels();
            DataRcSetSlaveMode
                    .getInstance()
                    .setMode(finalSetControlMode)
                    .setChannels(channels)
                    .start(new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object o) {
                            if (callback != null) {
                                callback.onResult((Object) null);
                            }
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            if (callback != null) {
                                CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(ccode));
                            }
                        }
                    });
        }
    }

    @GetterCommand(name = "CustomGimbalMapping")
    public void getCustomGimbalMapping(final Callback callback) {
        // An unsupported platform gets INVALID_PARAM here, while the other gimbal-mapping commands
        // report NOT_SUPPORT_CURRENT_STATE or COMMON_UNSUPPORTED.
        if (!this.masterSlaveSupported && !this.masterSlaveV2Supported) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(Ccode.INVALID_PARAM));
            return;
        }

        DataRcGetSlaveMode.getInstance().start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object o) {
                GimbalMapping mapping = new GimbalMapping();
                // Value 0 gives DEFAULT with no stick entries. Otherwise the four channels are
                // read by index 0 to 3 as left-horizontal, right-vertical, left-vertical and
                // right-horizontal, and reverse 1 means reversed.
                mapping.gimbalMappingStyle = DataRcGetSlaveMode.getInstance().getControlType().value() == 0 ? GimbalMappingStyle.DEFAULT : GimbalMappingStyle.CUSTOM;
                if (mapping.gimbalMappingStyle == GimbalMappingStyle.CUSTOM) {
                    ArrayList<DataRcSetSlaveMode.ChannelMapping> channels = DataRcGetSlaveMode.getInstance().getChannels();
                    mapping.leftHorizontal = new GimbalStickMapping.Builder().mappingTarget(GimbalStickMappingTarget.find(channels.get(0).target)).isReversed(channels.get(0).reverse == 1).build();
                    mapping.rightVertical = new GimbalStickMapping.Builder().mappingTarget(GimbalStickMappingTarget.find(channels.get(1).target)).isReversed(channels.get(1).reverse == 1).build();
                    mapping.leftVertical = new GimbalStickMapping.Builder().mappingTarget(GimbalStickMappingTarget.find(channels.get(2).target)).isReversed(channels.get(2).reverse == 1).build();
                    mapping.rightHorizontal = new GimbalStickMapping.Builder().mappingTarget(GimbalStickMappingTarget.find(channels.get(3).target)).isReversed(channels.get(3).reverse == 1).build();
                }
                CallbackUtils.onSuccess(callback, mapping);
            }

            @Override
            public void onFailure(Ccode ccode) {
                CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(ccode));
            }
        });
    }

    @GetterCommand(name = "ConnectedMasterCredentials")
    public void getConnectedMasterCredentials(final Callback callback) {
        // Requires masterSlaveSupported alone; the V2 flag does not admit this call.
        if (!this.masterSlaveSupported) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.COMMON_UNSUPPORTED);
            return;
        }

        DataRcGetConnectMaster.getInstance().start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                // The id, password and name are all read from the master record the singleton
                // holds after the reply.
                int masterId = DataRcGetConnectMaster.getInstance().getMaster().id;
                int pwd = DataRcGetConnectMaster.getInstance().getMaster().password;
                // Same clamp and four-digit padding as getPassword, so a stored 7 becomes "0007"
                // and 10000 becomes "9999".
                if (pwd > 9999) {
                    pwd = 9999;
                }
                if (pwd < 0) {
                    pwd = 0;
                }

                NumberFormat nf = NumberFormat.getInstance();
                nf.setGroupingUsed(false);
                nf.setMaximumIntegerDigits(4);
                nf.setMinimumIntegerDigits(4);
                String passWord = nf.format(pwd);
                String masterName = DataRcGetConnectMaster.getInstance().getMaster().name;
                Credentials credentials = new Credentials(masterId, masterName, passWord);
                if (callback != null) {
                    callback.onResult(credentials);
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (callback != null) {
                    callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                }
            }
        });
    }

    @GetterCommand(name = "SlaveList")
    public void getSlaveList(final Callback callback) {
        if (!this.masterSlaveSupported) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.COMMON_UNSUPPORTED);
            return;
        }

        // The list is created for each call and filled in the success callback, so every call
        // reports a fresh list.
        final ArrayList<Information> informations = new ArrayList<Information>();

        DataRcGetSlaveList.getInstance().start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                SparseArray<DataRcGetSlaveList.RcModel> aRcModels = DataRcGetSlaveList.getInstance().getList();
                // The SparseArray is walked by index. keyAt yields each key in ascending order,
                // and that key is then looked up.
                for (int i = 0, size = aRcModels.size(); i < size; i++) {
                    int key = aRcModels.keyAt(i);
                    DataRcGetSlaveList.RcModel rcModel = aRcModels.get(key);
                    DataRcGetSlavePermission.getInstance().getPermission(rcModel.id);

                    // Each slave's password is clamped to 0..9999 and padded to four digits the
                    // same way as getPassword.
                    int pwd = rcModel.password;
                    if (pwd > 9999) {
                        pwd = 9999;
                    }
                    if (pwd < 0) {
                        pwd = 0;
                    }

                    NumberFormat nf = NumberFormat.getInstance();
                    nf.setGroupingUsed(false);
                    nf.setMaximumIntegerDigits(4);
                    nf.setMinimumIntegerDigits(4);
                    String passWord = nf.format(pwd);

                    // Gimbal permission is true if the slave holds any of pitch, roll or yaw.
                    // Signal quality is narrowed to short.
                    Information information = new Information.Builder().identifier(rcModel.id)
                            .name(rcModel.name)
                            .password(passWord)
                            .signalQuality((short) rcModel.quality)
                            .hasGimbalControlPermission(rcModel.pitch || rcModel.roll || rcModel.yaw)
                            .build();
                    informations.add(information);
                }
                if (callback != null) {
                    // An empty slave list yields a zero-length array, not null.
                    Information[] slaveInfo = new Information[informations.size()];
                    slaveInfo = informations.toArray(slaveInfo);
                    callback.onResult(slaveInfo);
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (callback != null) {
                    callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                }
            }
        });
    }

    @ActionCommand(name = "StopMasterSearching")
    public void stopMasterSearching(final Callback callback) {
        // Here an unsupported platform gets NOT_SUPPORT_CURRENT_STATE, while startSearchMaster
        // reports COMMON_UNSUPPORTED.
        if (!this.masterSlaveSupported) {
            if (callback != null) {
                callback.onResult(DJIRemoteControllerError.getDJIError(Ccode.NOT_SUPPORT_CURRENT_STATE));
            }
            return;
        }

        // Searching is switched off with the same search-mode command that startSearchMaster
        // switches on.
        DataRcSetSearchMode.getInstance()
                .setIsOpen(false)
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        if (callback != null) {
                            callback.onResult((Object) null);
                        }
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        if (callback != null) {
                            callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                        }
                    }
                });
    }

    @GetterCommand(name = "MasterSearchingState")
    public void getMasterSearchingState(final Callback callback) {
        if (!this.masterSlaveSupported) {
            if (callback != null) {
                callback.onResult(DJIRemoteControllerError.getDJIError(Ccode.NOT_SUPPORT_CURRENT_STATE));
            }
            return;
        }

        DataRcGetSearchMode.getInstance().start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                if (callback != null) {
                    // The search-open flag from the reply is boxed as Boolean for the callback.
                    callback.onResult(Boolean.valueOf(DataRcGetSearchMode.getInstance().getIsOpen()));
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (callback != null) {
                    callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                }
            }
        });
    }

    @ActionCommand(name = "StartSearchMaster")
    public void startSearchMaster(final Callback callback) {
        if (!this.masterSlaveSupported) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.COMMON_UNSUPPORTED);
            return;
        }

        DataRcSetSearchMode.getInstance()
                .setIsOpen(true)
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        if (callback != null) {
                            callback.onResult((Object) null);
                        }
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        if (callback != null) {
                            callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                        }
                    }
                });
    }

    @ActionCommand(name = "connectToMaster")
    public void connectToMaster(final Callback callback, Credentials credentials) {
        // The name and password must be non-null and non-empty, and the password all digits, before
        // master-slave support is even checked.
        if (credentials == null || credentials.getName() == null || credentials.getPassword() == null) {
            CallbackUtils.onFailure(callback, DJIError.COMMON_PARAM_ILLEGAL);
            return;
        }

        if (TextUtils.isEmpty(credentials.getName()) || TextUtils.isEmpty(credentials.getPassword())
                || !isNumeric(credentials.getPassword())) {
            CallbackUtils.onFailure(callback, DJIError.COMMON_PARAM_ILLEGAL);
            return;
        }

        if (!this.masterSlaveSupported) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.COMMON_UNSUPPORTED);
            return;
        }

        // A new slave-list model serves as the request payload, holding the id and name from the
        // credentials, isOpen set to true, and the parsed password.
        DataRcGetSlaveList.RcModel rcModel = new DataRcGetSlaveList.RcModel();
        rcModel.id = credentials.getID();
        rcModel.isOpen = true;
        rcModel.name = credentials.getName();
        // The password is a decimal integer string: one with other characters failed above.
        rcModel.password = Integer.parseInt(credentials.getPassword());
        DataRcSetConnectMaster.getInstance().setMaster(rcModel).start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                if (callback != null) {
                    // On success the result is ACCEPTED; any failure code becomes a mapped error.
                    callback.onResult(ConnectToMasterResult.ACCEPTED);
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (callback != null) {
                    callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                }
            }
        });
    }

    @GetterCommand(name = "AvailableMasters")
    public void getAvailableMasters(final Callback callback) {
        if (!this.masterSlaveSupported) {
            CallbackUtils.onFailure(callback, DJIRemoteControllerError.COMMON_UNSUPPORTED);
            return;
        }
        final ArrayList<Information> informations = new ArrayList<>();
        DataRcGetSearchMasters.getInstance().start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                // Masters found by the search use the slave-list model type. Their passwords are
                // not reported, so each Information gets an empty password string.
                SparseArray<DataRcGetSlaveList.RcModel> aRcModels = DataRcGetSearchMasters.getInstance().getList();
                for (int i = 0, size = aRcModels.size(); i < size; i++) {
                    int key = aRcModels.keyAt(i);
                    DataRcGetSlaveList.RcModel rcModel = aRcModels.get(key);
                    Information information = new Information.Builder().identifier(rcModel.id)
                            .name(rcModel.name)
                            .password("")
                            .signalQuality((short) rcModel.quality)
                            .hasGimbalControlPermission(rcModel.pitch || rcModel.roll || rcModel.yaw)
                            .build();
                    informations.add(information);
                }

                // As in getSlaveList, no masters yields a zero-length array.
                Information[] list = new Information[informations.size()];
                list = informations.toArray(list);
                CallbackUtils.onSuccess(callback, list);
            }

            @Override
            public void onFailure(Ccode ccode) {
                // Failures here are mapped through DJIError.getDJIError, not the remote-controller
                // error mapping.
                CallbackUtils.onFailure(callback, DJIError.getDJIError(ccode));
            }
        });
    }

    @GetterCommand(name = "SerialNumber")
    public void getSerialNumber(final Callback callback) {
        // Type 0 makes formatSerialNumber return the serial number unchanged.
        readSerialNumber(callback, 0);
    }

    @GetterCommand(name = "FullSerialNumberHash")
    public void getFullSerialNumberHash(final Callback callback) {
        // Type 2 makes formatSerialNumber return the lowercase SHA-256 hex of the serial number.
        readSerialNumber(callback, 2);
    }

    @GetterCommand(name = "StickMapping")
    public void getStickMapping(final Callback callback) {
        DataRcGetControlMode.getInstance()
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        // Returns the channel list from the control-mode reply under StickMapping,
                        // the key that onValueChange watches to refresh stickMappingChannels.
                        ArrayList<DataRcSetControlMode.ChannelMapping> stickMapping = DataRcGetControlMode.getInstance().getChannels();
                        CallbackUtils.onSuccess(callback, stickMapping);
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        CallbackUtils.onFailure(callback, DJIRemoteControllerError.getDJIError(ccode));
                    }
                });
    }


    private void readSerialNumber(final Callback callback, final int type) {
        // When supportsSerialNumber is true, the controller is first selected as the target
        // device, and the shared active-status singleton is queried only after that succeeds. A
        // failure at either step ends with a mapped error.
        if (supportsSerialNumber()) {
            new DataCommonSelectDevice()
                    .setDeviceType(DeviceType.RC)
                    .start(new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object model) {
                            DataOsdActiveStatus
                                    .getInstance()
                                    .setType(DataAbstractGetPushActiveStatus.TYPE.GET)
                                    .start(new dji.midware.callback.Callback() {
                                               @Override
                                               public void onSuccess(Object model) {
                                                   // The serial number is read from the singleton that
                                                   // just answered, then formatted according to type.
                                                   String osdData = DataOsdActiveStatus.getInstance().getSN();
                                                   String sn = RemoteControllerAbstraction.this.formatSerialNumber(osdData, type);
                                                   if (callback != null) {
                                                       callback.onResult(sn);
                                                   }
                                               }

                                               @Override
                                               public void onFailure(Ccode ccode) {
                                                   if (callback != null) {
                                                       callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                                                   }
                                               }
                                           }
                                    );
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            if (callback != null) {
                                callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                            }
                        }
                    });
        } else {
            // Otherwise a new active-status request is sent directly, and its own instance is
            // read, so no device selection happens first.
            final DataOsdActiveStatus osdActiveStatus = new DataOsdActiveStatus();
            osdActiveStatus.setType(DataAbstractGetPushActiveStatus.TYPE.GET)
                    .start(new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object model) {
                            String osdData = osdActiveStatus.getSN();
                            String sn = RemoteControllerAbstraction.this.formatSerialNumber(osdData, type);
                            if (callback != null) {
                                callback.onResult(sn);
                            }
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            if (callback != null) {
                                callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                            }
                        }
                    });
        }
    }

    /**
     * False here, so readSerialNumber skips the device-selection step unless a subclass overrides
     * this.
     */
    protected boolean supportsSerialNumber() {
        return false;
    }

    /** The serial number as read (type 0), or for the full serial number hash (type 2) its SHA-256 in hex. */
    protected String formatSerialNumber(String sn, int type) {
        // Any type other than 2, or a null serial number, returns the input unchanged.
        if (type != 2 || sn == null) {
            return sn;
        }
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 32 digest bytes becomes two lowercase hex digits, giving 64 characters.
            // %02x prints a negative byte as its unsigned value, so -1 becomes "ff".
            for (byte b : MessageDigest.getInstance("SHA-256").digest(ByteUtil.getBytes(sn))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is not available, the plain serial number is returned instead of a hash.
            return sn;
        }
    }

    @GetterCommand(name = "FirmwareVersion")
    public void getFirmwareVersion(final Callback callback) {
        // The answer comes from locally held version info, with no request sent. Missing info or
        // an empty version string yields UNABLE_TO_GET_FIRMWARE_VERSION.
        if (null != VersionController.getInstance().getRcVersionInfo()) {
            String version = VersionController.getInstance().getRcVersionInfo().getVersion();
            if (callback != null) {
                if (!TextUtils.isEmpty(version)) {
                    callback.onResult(version);
                } else {
                    callback.onResult(DJIRemoteControllerError.UNABLE_TO_GET_FIRMWARE_VERSION);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(DJIRemoteControllerError.UNABLE_TO_GET_FIRMWARE_VERSION);
            }
        }
    }

    @ActionCommand(name = "StartPairing")
    public void startPairing(final Callback callback) {
        // Enter mode on the shared frequency command starts pairing, the counterpart of the Cancel
        // sent by stopPairing.
        DataRcSetFrequency.FreqMode commandType = DataRcSetFrequency.FreqMode.Enter;
        DataRcSetFrequency.getInstance().setMode(commandType).start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                if (callback != null) {
                    callback.onResult((Object) null);
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (callback != null) {
                    callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                }
            }
        });
    }

    @GetterCommand(name = "PairingState")
    public void getPairingState(final Callback callback) {
        DataRcSetFrequency.FreqMode commandType = DataRcSetFrequency.FreqMode.Current;
        DataRcSetFrequency.getInstance().setMode(commandType).start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                if (callback != null) {
                    // The first byte of the reply payload is the pairing-state code passed to
                    // PairingState.find.
                    callback.onResult(PairingState.find(DataRcSetFrequency.getInstance().getRecData()[0]));
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (callback != null) {
                    callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                }
            }
        });
    }

    @SetterCommand(name = "Mode")
    public void setRCMode(final RCMode mode, final Callback callback) {
        // The debug markers 0 to 4 in this method trace which exit was taken: null mode,
        // unsupported, master set, master failed, toggle failed.
        DJILog.d(TAG, "set workmode start", true, true);
        if (mode == null) {
            DJILog.d(TAG, "set workmode 0", true, true);
            if (callback != null) {
                callback.onResult(DJIError.COMMON_PARAM_INVALID);
            }
            return;
        }
        // Either master/slave flag admits a mode change; with neither, the call fails with
        // COMMON_UNSUPPORTED.
        if (!masterSlaveSupported && !masterSlaveV2Supported) {
            DJILog.d(TAG, "set workmode 1", true, true);
            if (callback != null) {
                callback.onResult(DJIError.COMMON_UNSUPPORTED);
            }
            return;
        }
        // The master/slave toggle is switched on for any mode except NORMAL and off for NORMAL.
        // The master mode is set only after the toggle succeeds, so NORMAL finishes with the
        // toggle alone.
        DataRcSetToggle.getInstance()
                .setIsOpen(mode != RCMode.NORMAL)
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        if (mode != RCMode.NORMAL) {
                            // The master mode is chosen by RCMode's numeric value.
                            DataRcSetMaster.MODE workMode = DataRcSetMaster.MODE.find(mode.value());
                            DataRcSetMaster.getInstance()
                                    .setMode(DataRcSetMaster.MODE.find(workMode.value()))
                                    .start(new dji.midware.callback.Callback() {
                                        @Override
                                        public void onSuccess(Object model) {
                                            DJILog.d(TAG, "set workmode 2", true, true);
                                            if (callback != null) {
                                                callback.onResult((Object) null);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Ccode ccode) {
                                            DJILog.d(TAG, "set workmode 3", true, true);
                                            if (callback != null) {
                                                callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                                            }
                                        }
                                    });
                        } else {
                            // NORMAL needs no master-mode request, so success is reported once the
                            // toggle is off.
                            if (callback != null) {
                                callback.onResult((Object) null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        DJILog.d(TAG, "set workmode 4", true, true);
                        if (callback != null) {
                            callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                        }
                    }
                });
    }

    @SetterCommand(name = "RcMasterSlaveOpen")
    public void setRcMasterSlaveOpen(final Boolean isOpen, final Callback callback) {
        if (isOpen == null) {
            if (callback != null) {
                callback.onResult(DJIRemoteControllerError.getDJIError(Ccode.INVALID_PARAM));
            }
            return;
        }
        DataRcSetToggle.getInstance()
                .setIsOpen(isOpen)
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        if (callback != null) {
                            // The requested flag is echoed back. When the toggle was closed, Mode
                            // is also published as NORMAL, so the cached mode follows the toggle.
                            callback.onResult(isOpen);
                            if (!isOpen) {
                                RemoteControllerAbstraction.this.notifyValueChange(RCMode.NORMAL, buildCacheKey("Mode"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        if (callback != null) {
                            callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                        }
                    }
                });
    }

    @GetterCommand(name = "Mode")
    public void getRCMode(final Callback callback) {
        DataRcGetToggle.getInstance().start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                // A closed toggle means NORMAL without a second request. An open toggle needs the
                // master-mode reply, mapped to RCMode by value.
                if (!DataRcGetToggle.getInstance().getIsOpen()) {
                    RCMode mode = RCMode.NORMAL;
                    if (callback != null) {
                        callback.onResult(mode);
                    }
                } else {
                    DataRcGetMaster.getInstance().start(new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object model) {
                            RCMode mode = RCMode.find(DataRcGetMaster.getInstance().getMode().value());
                            if (callback != null) {
                                callback.onResult(mode);
                            }
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            if (callback != null) {
                                callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (callback != null) {
                    callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                }
            }
        });

    }

    @GetterCommand(name = "RcMasterSlaveOpen")
    public void getRcMasterSlaveOpen(final Callback callback) {
        final DataRcGetToggle data = DataRcGetToggle.getInstance();
        data.start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                if (callback != null) {
                    // The model passed to onSuccess is cast to the toggle type to read its open
                    // flag.
                    callback.onResult(Boolean.valueOf(((DataRcGetToggle) model).getIsOpen()));
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (callback != null) {
                    callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                }
            }
        });
    }

    @GetterCommand(name = "RcAircraftType")
    public void getRcAircraftType(final Callback callback) {
        // A new command instance is created for each call, so getValue reads this call's reply
        // rather than state shared with other callers.
        final DataRcSetAppSpecialControl appControl = new DataRcSetAppSpecialControl();
        appControl.setCmdType(DataRcSetAppSpecialControl.CmdType.GET_AIRCRAFT_TYPE)
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        if (callback != null) {
                            int type = appControl.getValue();
                            DataRcSetAppSpecialControl.RcAircraftType aircraftType = DataRcSetAppSpecialControl.RcAircraftType.find(type);
                            callback.onResult(aircraftType);
                        }
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        if (callback != null) {
                            callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                        }
                    }
                });
    }

    @SetterCommand(name = "RcAircraftType")
    public void setRcAircraftType(final DataRcSetAppSpecialControl.RcAircraftType aircraftType, final Callback callback) {
        new DataRcSetAppSpecialControl().setCmdType(DataRcSetAppSpecialControl.CmdType.SET_AIRCRAFT_TYPE)
                .setValue((byte) aircraftType.value())
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        if (callback != null) {
                            callback.onResult(aircraftType);
                        }
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        if (callback != null) {
                            callback.onResult(DJIRemoteControllerError.getDJIError(ccode));
                        }
                    }
                });
    }

    @GetterCommand(name = "ChargeMobileMode")
    public void getChargeMobileMode(final Callback callback) {
        // Reports NOT_SUPPORT_CURRENT_STATE without sending anything; the setter below does the
        // same.
        if (callback != null) {
            callback.onResult(DJIRemoteControllerError.getDJIError(Ccode.NOT_SUPPORT_CURRENT_STATE));
        }
    }

    @SetterCommand(name = "ChargeMobileMode")
    public void setChargeMobileMode(final ChargeMobileMode aChargeMobileMode, final Callback callback) {
        if (callback != null) {
            callback.onResult(DJIRemoteControllerError.getDJIError(Ccode.NOT_SUPPORT_CURRENT_STATE));
        }
    }

    @ActionCommand(name = "ResponseToRequestForGimbalControl")
    public void respondToGimbalControlRequest(ResponseForGimbalControl response, Callback callback) {
        DataRcAckGimbalCtrPermission data = DataRcAckGimbalCtrPermission.getInstance();
        data.setIsAgree(response.isAgree());
        // The requester id travels as a single byte, so only its low 8 bits survive: 300 is sent
        // as 44. start() is called without a callback.
        data.setRecData(new byte[]{(byte) response.getRequesterId()});
        data.start();
    }

    protected DJISDKCacheKey buildCacheKey(String keyName) {
        // Keys carry only the fixed component name RemoteController and the parameter key.
        return new DJISDKCacheKey.Builder()
                .component("RemoteController")
                .paramKey(keyName)
                .build();
    }

    /**
     * EventBus delivers stick and button pushes to this handler off the main thread, and
     * refreshPushData also calls it directly to replay the last push.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcGetPushParams params) {
        // Raw stick channels are centred at 1024, so subtracting 1024 gives a signed deflection:
        // 1024 becomes 0, 1684 becomes 660 and 364 becomes -660. Aileron and elevator form the
        // right stick; rudder and throttle form the left.
        notifyValueChange(new Stick(params.getAileron() - 1024, params.getElevator() - 1024),
                buildCacheKey("RightStickValue"));
        notifyValueChange(new Stick(params.getRudder() - 1024, params.getThrottle() - 1024),
                buildCacheKey("LeftStickValue"));
        // The left wheel uses the same 1024 centre on the gyro value.
        notifyValueChange(params.getGyroValue() - 1024,
                buildCacheKey("LeftWheel"));
        
        // The right-wheel offset is a magnitude with a separate direction flag, so an offset of 5
        // with isWheelPositive false is published as -5.
        notifyValueChange(new HardwareState.RightWheel(this.hardwareState.getRightWheel().isPresent(),
                        params.isWheelChanged(),
                        params.isWheelBtnDown(),
                        params.isWheelPositive() ? params.getWheelOffset() : -params.getWheelOffset()),
                buildCacheKey("RightWheel"));

        // A raised foot stool maps to state 1, otherwise state 0.
        notifyValueChange(new HardwareState.TransformationSwitch(this.hardwareState.getTransformationSwitch().isPresent(),
                        HardwareState.TransformationSwitch.State.find(params.getFootStool() ? 1 : 0)),
                buildCacheKey("TransformationSwitch"));

        if (!this.isTomatoProduct() && !this.isKumquatProduct()) {
            // Other products resolve the switch position from the product type and the raw mode
            // together.
            HardwareState.FlightModeSwitch switchLevel = HardwareState.FlightModeSwitch.find(DJIProductManager.getInstance().getProductType(), params.getMode());
            notifyValueChange(switchLevel, buildCacheKey("FlightModeSwitchPosition"));
        } else {
            // Tomato and Kumquat map the switch positions differently
            switch (params.getMode()) {
                // Mode values outside 0 to 2 publish nothing, so the cached position stays as it
                // was.
                case 0:
                    notifyValueChange(HardwareState.FlightModeSwitch.POSITION_TWO, buildCacheKey("FlightModeSwitchPosition"));
                    break;
                case 1:
                    notifyValueChange(HardwareState.FlightModeSwitch.POSITION_THREE, buildCacheKey("FlightModeSwitchPosition"));
                    break;
                case 2:
                    notifyValueChange(HardwareState.FlightModeSwitch.POSITION_ONE, buildCacheKey("FlightModeSwitchPosition"));
                    break;
            }
        }
        // Every button keeps its presence flag from hardwareState, while its pressed state comes
        // from the push.
        notifyValueChange(new HardwareState.Button(this.hardwareState.getGoHomeButton().isPresent(), params.isGoHomeButtonPressed()),
                buildCacheKey("GoHomeButton"));

        notifyValueChange(new HardwareState.Button(this.hardwareState.getRecordButton().isPresent(), params.getRecordStatus()),
                buildCacheKey("RecordButton"));

        notifyValueChange(new HardwareState.Button(this.hardwareState.getShutterButton().isPresent(), params.getShutterStatus()),
                buildCacheKey("ShutterButton"));

        if (!this.isTomatoProduct()) {
            // Playback counts as pressed only when the raw value is exactly 1.
            boolean playbackPressed = (params.getPlayback() == 1);
            notifyValueChange(new HardwareState.Button(this.hardwareState.getPlaybackButton().isPresent(), playbackPressed),
                    buildCacheKey("PlaybackButton"));
        } else {
            boolean playbackPressed = (params.getPlayback() == 1);
            notifyValueChange(new HardwareState.Button(this.hardwareState.getPlaybackButton().isPresent(), playbackPressed),
                    buildCacheKey("PlaybackButton"));
        }

        // A custom button counts as pressed only when its raw value equals 1.
        notifyValueChange(new HardwareState.Button(this.hardwareState.getC1Button().isPresent(), params.getCustom1() == 1),
                buildCacheKey("CustomButton1"));

        notifyValueChange(new HardwareState.Button(this.hardwareState.getC2Button().isPresent(), params.getCustom2() == 1),
                buildCacheKey("CustomButton2"));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcGetPushRcCustomButtonsStatus status) {
        // Nothing is published unless hardwareState reports the five-direction button as present.
        if (this.hardwareState.getFiveDButton().isPresent()) {
            HardwareState.FiveDButtonDirection vertical = HardwareState.FiveDButtonDirection.MIDDLE;
            HardwareState.FiveDButtonDirection horizontal = HardwareState.FiveDButtonDirection.MIDDLE;
            // The checks run in order, so down wins when up and down are both set, and right wins
            // when left and right are both set. With none set, both axes stay MIDDLE.
            if (status.isUp()) {
                vertical = HardwareState.FiveDButtonDirection.POSITIVE;
            }
            if (status.isDown()) {
                vertical = HardwareState.FiveDButtonDirection.NEGATIVE;
            }
            if (status.isLeft()) {
                horizontal = HardwareState.FiveDButtonDirection.NEGATIVE;
            }
            if (status.isRight()) {
                horizontal = HardwareState.FiveDButtonDirection.POSITIVE;
            }
            // Argument order is pressed state first, then presence, then the vertical and
            // horizontal directions.
            HardwareState.FiveDButton button = new HardwareState.FiveDButton(status.isPressed(),
                    this.hardwareState.getFiveDButton().isPresent(),
                    vertical,
                    horizontal);
            notifyValueChange(button, this.buildCacheKey("FiveDButton"));
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcGetPushGpsInfo info) {
        // All time fields except the year are narrowed to bytes.
        GPSData.Time gpsTime = new GPSData.Time.Builder()
                .hour((byte) info.getHour())
                .minute((byte) info.getMinute())
                .second((byte) info.getSecond())
                .year(info.getYear())
                .month((byte) info.getMonth())
                .day((byte) info.getDay())
                .build();

        // Longitude is passed first, then latitude.
        GPSData.GPSLocation location = new GPSData.GPSLocation(info.getLongitude(), info.getLatitude());
        // East speed comes from the X speed and north speed from the Y speed. Accuracy is
        // converted to float, and validity comes from the GPS status.
        GPSData gpsData = new GPSData.Builder()
                .time(gpsTime)
                .location(location)
                .eastSpeed(info.getXSpeed())
                .northSpeed(info.getYSpeed())
                .satelliteCount(info.getGpsNum())
                .locationAccuracy(info.getAccuracy().floatValue())
                .isValid(info.getGpsStatus())
                .build();

        notifyValueChange(gpsData, buildCacheKey("GPSData"));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcGetPushBatteryInfo info) {
        // Volume and battery values from the push are published together as one ChargeRemaining
        // value.
        notifyValueChange(new ChargeRemaining(info.getBatteryVolume(), info.getBattery()),
                buildCacheKey("ChargeRemaining"));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcGetPushFollowFocus push) {
        // A push with no received data has nothing to decode and is ignored.
        if (push == null || push.getRecData() == null) {
            return;
        }

        // Publishes only on a focus-controller-supported controller. The controller counts as
        // working when the current control status is 1.
        if (focusControllerSupported) {
            notifyValueChange(push.getCurCtrlStatus() == 1, buildCacheKey("FocusControllerIsWorking"));
            this.updateFocusControllerState(push.getCtrlType().value(), push.getCtrlDirection().value());
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcGetPushFollowFocus2 push) {
        // Data that has not been received yet is ignored, whether it was posted or replayed.
        if (!push.isGetted()) {
            return;
        }

        // Watchdog: the first push after idle starts a timer that checks every 2000 ms, and each
        // push refreshes lastFocusTimeMillis. Once a check finds more than 2000 ms since the last
        // push, it publishes FocusControllerIsWorking as false, resets the time to -1 and cancels
        // the task and timer. A last push at t=0 is therefore seen as stale at the first check
        // after t=2000, between 2 and 4 seconds later.
        if (lastFocusTimeMillis == -1) {
            focusTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - lastFocusTimeMillis > 2000L) {
                        notifyValueChange(false, buildCacheKey("FocusControllerIsWorking"));
                        lastFocusTimeMillis = -1;
                        this.cancel();
                        if (focusTimer != null) {
                            focusTimer.cancel();
                        }
                    }
                }
            };
            focusTimer = new Timer();
            focusTimer.schedule(focusTimerTask, 0, 2000L);
        }
        lastFocusTimeMillis = System.currentTimeMillis();
        // This handler publishes without checking focusControllerSupported, unlike the first
        // follow-focus handler.
        notifyValueChange(push.getCurCtrlStatus() == 1, buildCacheKey("FocusControllerIsWorking"));
        this.updateFocusControllerState(push.getCtrlType().value(), push.getCtrlDirection().value());
    }


    /**
     * Control codes 0, 1, 2 and 10 select aperture, focus distance, focal length and unknown.
     * Direction codes 0, 1 and 10 select clockwise, counter-clockwise and unknown. Any other code
     * publishes nothing for its key, so the previous cached value stays.
     */
    private void updateFocusControllerState(int controllerType, int direction) {
        switch (controllerType) {
            case 0:
                notifyValueChange(FocusControllerState.ControlType.APERTURE, buildCacheKey("FocusControllerControlType"));
                break;
            case 1:
                notifyValueChange(FocusControllerState.ControlType.FOCUS_DISTANCE, buildCacheKey("FocusControllerControlType"));
                break;
            case 2:
                notifyValueChange(FocusControllerState.ControlType.FOCAL_LENGTH, buildCacheKey("FocusControllerControlType"));
                break;
            case 10:
                notifyValueChange(FocusControllerState.ControlType.UNKNOWN, buildCacheKey("FocusControllerControlType"));
                break;
            default:
                break;
        }
        switch (direction) {
            case 0:
                notifyValueChange(FocusControllerState.Direction.CLOCKWISE, buildCacheKey("FocusControllerDirection"));
                break;
            case 1:
                notifyValueChange(FocusControllerState.Direction.COUNTER_CLOCKWISE, buildCacheKey("FocusControllerDirection"));
                break;
            case 10:
                notifyValueChange(FocusControllerState.Direction.UNKNOWN, buildCacheKey("FocusControllerDirection"));
                break;
            default:
                break;
        }
    }

    /**
     * The product type is read from DJIProductManager on every call, so the answer follows the
     * currently connected product.
     */
    protected boolean isTomatoProduct() {
        return (DJIProductManager.getInstance().getProductType() == ProductType.Tomato);
    }

    protected boolean isKumquatProduct() {
        // Either of two product types counts as a match; the type is read fresh on every call.
        ProductType productType = DJIProductManager.getInstance().getProductType();
        return (productType == ProductType.KumquatS || productType == ProductType.KumquatX);
    }
}
