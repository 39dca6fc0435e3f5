/*
 * Keeps requests that need an acknowledgement in a FIFO list guarded by its own monitor, times
 * each try out on one daemon timer thread, and sends again from that thread until the request's
 * tries run out. Incoming frames are routed by type: acknowledgements are matched against that
 * list, and every other frame is looked up in a static table of shared push models. A link must be
 * set with setLink before anything is sent, or every request fails at once. Destroy discards the
 * manager and its timer, and the next getInstance builds a fresh one with an empty list.
 */
package dji.midware.data.manager.P3;

import dji.midware.data.config.P3.Ccode;
import dji.midware.data.config.P3.CmdIdADS_B;
import dji.midware.data.config.P3.CmdIdCamera;
import dji.midware.data.config.P3.CmdIdCenter;
import dji.midware.data.config.P3.CmdIdDm368;
import dji.midware.data.config.P3.CmdIdEYE;
import dji.midware.data.config.P3.CmdIdFlyc;
import dji.midware.data.config.P3.CmdIdGimbal;
import dji.midware.data.config.P3.CmdIdRc;
import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.model.P3.DataAdsbGetPushWarning;
import dji.midware.data.model.P3.DataCameraGetPushShotParams;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo;
import dji.midware.data.model.P3.DataEyeGetPushAvoidanceParam;
import dji.midware.data.model.P3.DataEyeGetPushDrawState;
import dji.midware.data.model.P3.DataEyeGetPushException;
import dji.midware.data.model.P3.DataEyeGetPushFaceDetectionTakeOffState;
import dji.midware.data.model.P3.DataEyeGetPushFixedWingState;
import dji.midware.data.model.P3.DataEyeGetPushFlatCheck;
import dji.midware.data.model.P3.DataEyeGetPushFrontAvoidance;
import dji.midware.data.model.P3.DataEyeGetPushPalmControlState;
import dji.midware.data.model.P3.DataEyeGetPushStabilizationState;
import dji.midware.data.model.P3.DataEyeGetPushTrackStatus;
import dji.midware.data.model.P3.DataFlycGetPushAvoidParam;
import dji.midware.data.model.P3.DataFlycGetPushOnboardData;
import dji.midware.data.model.P3.DataFlycGetPushParamsByHash;
import dji.midware.data.model.P3.DataOsdGetPushCommon;
import dji.midware.data.model.P3.DataSimulatorGetPushFlightStatusParams;
import dji.midware.data.model.P3.DataGimbalBatteryInfo;
import dji.midware.data.model.P3.DataCenterGetPushBatteryCommon;
import dji.midware.data.model.P3.DataCenterGetPushCheckStatus;
import dji.midware.data.model.P3.DataDm368GetPushCheckStatus;
import dji.midware.data.model.P3.DataFlycGetPushCheckStatus;
import dji.midware.data.model.P3.DataGimbalGetPushAutoCalibrationStatus;
import dji.midware.data.model.P3.DataGimbalGetPushCheckStatus;
import dji.midware.data.model.P3.DataRcAckGimbalCtrPermission;
import dji.midware.data.model.P3.DataRcGetPushBatteryInfo;
import dji.midware.data.model.P3.DataRcGetPushFollowFocus;
import dji.midware.data.model.P3.DataRcGetPushFollowFocus2;
import dji.midware.data.model.P3.DataRcGetPushGpsInfo;
import dji.midware.data.model.P3.DataRcGetPushParams;
import dji.midware.data.model.P3.DataRcGetPushRcCustomButtonsStatus;
import dji.midware.data.model.P3.DataGimbalGetPushParams;
import dji.midware.data.model.P3.DataGimbalGetPushUserParams;
import dji.midware.data.model.P3.DataSmartBatteryGetPushCellVoltage;
import dji.midware.data.model.P3.DataSmartBatteryGetPushDynamicData;
import dji.midware.data.packs.base.ReceivedPack;
import dji.midware.data.packs.base.SentPack;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The midware's end of the link to the product. It frames each request and sends it; with no link a
 * request fails at once with {@link Ccode#TIMEOUT}, and a request that needs an acknowledgement is sent
 * again after each timeout until its tries run out. Frames from the device come in through
 * {@link #onReceive(byte[])}: a reply goes to the request waiting for it (same command and seq, oldest
 * first), a push fills its push model, which is then posted on EventBus.
 */
public class ServiceManager {
    /**
     * Used only when the packet's timeOut is 0 or negative, and it applies to each try, not the
     * whole request: with retryCount 2 there are three tries, so about three seconds pass before
     * TIMEOUT.
     */
    private static final int DEFAULT_TIMEOUT_MS = 1000;
    private static ServiceManager instance;

    /** The product's end of the link: it takes each frame the app sends. */
    public interface Link {
        /**
         * Called on the caller's thread for the first send and on the timer thread for resends, so
         * an implementation gets calls from both threads.
         */
        void send(byte[] frame);
    }

    /** The push model each command set and id fills. */
    private static final Map<Integer, DataBase> pushModels = new HashMap<>();

    static {
        // The key puts the command set in the high byte and the id in the low byte, so it assumes
        // ids fit in 8 bits: set 3 with id 0x43 gives 0x0343. Each model is one shared instance
        // that every push of that key overwrites. A later entry with the same key replaces an
        // earlier one.
        push(CmdSet.CAMERA, CmdIdCamera.CmdIdType.GetPushStateInfo.value(), DataCameraGetPushStateInfo.getInstance());
        push(CmdSet.CAMERA, CmdIdCamera.CmdIdType.GetPushShotParams.value(), DataCameraGetPushShotParams.getInstance());
        push(CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetPushAutoCalibrationStatus.value(), DataGimbalGetPushAutoCalibrationStatus.getInstance());
        push(CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetPushParams.value(), DataGimbalGetPushParams.getInstance());
        push(CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetPushCheckStatus.value(), DataGimbalGetPushCheckStatus.getInstance());
        push(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetPushCheckStatus.value(), DataFlycGetPushCheckStatus.getInstance());
        push(CmdSet.CENTER, CmdIdCenter.CmdIdType.GetPushCheckStatus.value(), DataCenterGetPushCheckStatus.getInstance());
        push(CmdSet.CENTER, CmdIdCenter.CmdIdType.GetPushBatteryCommon.value(), DataCenterGetPushBatteryCommon.getInstance());
        push(CmdSet.DM368, CmdIdDm368.CmdIdType.GetPushCheckStatus.value(), DataDm368GetPushCheckStatus.getInstance());
        push(CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetPushUserParams.value(), DataGimbalGetPushUserParams.getInstance());
        push(CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetPushBatteryInfo.value(), DataGimbalBatteryInfo.getInstance());
        push(CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetPushDynamicData.value(), DataSmartBatteryGetPushDynamicData.getInstance());
        push(CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetPushCellVoltage.value(), DataSmartBatteryGetPushCellVoltage.getInstance());
        push(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetPushParamsByHash.value(), DataFlycGetPushParamsByHash.getInstance());
        push(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetPushAvoidParam.value(), DataFlycGetPushAvoidParam.getInstance());
        push(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetPushCommon.value(), DataOsdGetPushCommon.getInstance());
        push(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetPushSimulatorFlightStatusParams.value(), DataSimulatorGetPushFlightStatusParams.getInstance());
        push(CmdSet.FLYC, CmdIdFlyc.CmdIdType.GetPushOnboardData.value(), DataFlycGetPushOnboardData.getInstance());
        push(CmdSet.ADS_B, CmdIdADS_B.CmdIdType.GetPushWarning.value(), DataAdsbGetPushWarning.getInstance());
        push(CmdSet.EYE, CmdIdEYE.CmdIdType.GetPushAvoidanceParam.value(), DataEyeGetPushAvoidanceParam.getInstance());
        push(CmdSet.EYE, CmdIdEYE.CmdIdType.GetPushStabilizationState.value(), DataEyeGetPushStabilizationState.getInstance());
        push(CmdSet.EYE, CmdIdEYE.CmdIdType.GetPushFrontAvoidance.value(), DataEyeGetPushFrontAvoidance.getInstance());
        push(CmdSet.EYE, CmdIdEYE.CmdIdType.GetPushTrackStatus.value(), DataEyeGetPushTrackStatus.getInstance());
        push(CmdSet.EYE, CmdIdEYE.CmdIdType.GetPushFlatCheck.value(), DataEyeGetPushFlatCheck.getInstance());
        push(CmdSet.EYE, CmdIdEYE.CmdIdType.GetPushException.value(), DataEyeGetPushException.getInstance());
        push(CmdSet.EYE, CmdIdEYE.CmdIdType.GetPushDrawState.value(), DataEyeGetPushDrawState.getInstance());
        push(CmdSet.EYE, CmdIdEYE.CmdIdType.GetPushFixedWingState.value(), DataEyeGetPushFixedWingState.getInstance());
        push(CmdSet.EYE, CmdIdEYE.CmdIdType.GetPushPalmControlState.value(), DataEyeGetPushPalmControlState.getInstance());
        push(CmdSet.EYE, CmdIdEYE.CmdIdType.GetPushFaceDetectionTakeOffState.value(), DataEyeGetPushFaceDetectionTakeOffState.getInstance());
        push(CmdSet.RC, CmdIdRc.CmdIdType.GetPushParams.value(), DataRcGetPushParams.getInstance());
        push(CmdSet.RC, CmdIdRc.CmdIdType.GetPushRcCustomButtonsStatus.value(), DataRcGetPushRcCustomButtonsStatus.getInstance());
        push(CmdSet.RC, CmdIdRc.CmdIdType.GetPushGpsInfo.value(), DataRcGetPushGpsInfo.getInstance());
        push(CmdSet.RC, CmdIdRc.CmdIdType.GetPushBatteryInfo.value(), DataRcGetPushBatteryInfo.getInstance());
        push(CmdSet.RC, CmdIdRc.CmdIdType.GetPushFollowFocus.value(), DataRcGetPushFollowFocus.getInstance());
        push(CmdSet.RC, CmdIdRc.CmdIdType.GetPushFollowFocus2.value(), DataRcGetPushFollowFocus2.getInstance());
        // Registered as a push, so a frame with this id reaches the model only when its cmdType is
        // not ACK; ACK frames always go to the waiting-request path.
        push(CmdSet.RC, CmdIdRc.CmdIdType.AckGimbalCtrPermission.value(), DataRcAckGimbalCtrPermission.getInstance());
    }

    /**
     * Requests are added in send order, so when several wait for the same command and seq, the
     * oldest one takes the reply.
     */
    private final LinkedList<DataBase.Pending> waiting = new LinkedList<>();
    /**
     * One thread runs every timeout and resend in order, and as a daemon it does not keep the
     * process alive.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "midware-timeout");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Volatile because it is written by setLink and read from both caller and timer threads; send
     * copies it once, so a detach midway cannot change it within one send.
     */
    private volatile Link link;
    private boolean supportOnlyForBluetoothDevice;

    private static void push(CmdSet cmdSet, int cmdId, DataBase model) {
        pushModels.put(cmdSet.value() << 8 | cmdId, model);
    }

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    /**
     * shutdownNow drops the scheduled timeouts, so requests still waiting in the old instance get
     * no further resend or timeout from it.
     */
    public static synchronized void Destroy() {
        if (instance != null) {
            instance.link = null;
            instance.timer.shutdownNow();
            instance = null;
        }
    }

    public void setSupportOnlyForBluetoothDevice(boolean supportOnlyForBluetoothDevice) {
        this.supportOnlyForBluetoothDevice = supportOnlyForBluetoothDevice;
    }

    /** Attaches the link to the product, or detaches it with null. */
    public void setLink(Link link) {
        // With null, any later send or resend fails at once with TIMEOUT. Requests already waiting
        // fail when their timer next fires and the resend finds no link.
        this.link = link;
    }

    public boolean isConnected() {
        return link != null;
    }

    /**
     * The request joins the waiting list before its frame goes out, so a reply that arrives
     * quickly on the receive thread can find it. If send returns false, fail has already removed
     * the request and reported TIMEOUT.
     */
    void sendmessage(DataBase.Pending request) {
        boolean needAck = request.data.needAck != DataConfig.NEEDACK.NO.value();
        if (needAck) {
            synchronized (waiting) {
                waiting.add(request);
            }
        }
        if (!send(request)) {
            return;
        }
        if (!needAck) {
            // A request without an acknowledgement succeeds as soon as the link takes the frame;
            // the null reply leaves the model's _recData unchanged.
            request.finish(Ccode.SUCCEED, null);
        }
    }

    private boolean send(DataBase.Pending request) {
        Link current = link;
        if (current == null) {
            fail(request);
            return false;
        }
        // Pending starts at retryCount + 1. With retryCount 2: 3 becomes 2 on the first send, then
        // 1 and 0 on the resends. The next timeout sees 0 and fails, so there are three sends in
        // all.
        request.triesLeft--;
        SentPack pack = new SentPack(request.data, request.receiver);
        PackListenerManager.getInstance().onPackSent(pack, request.model().getClass().getSimpleName());
        if (request.data.needAck != DataConfig.NEEDACK.NO.value()) {
            // Each try schedules its own timer before the frame is handed over, so a timer fires
            // only after its own send.
            int timeout = request.data.timeOut > 0 ? request.data.timeOut : DEFAULT_TIMEOUT_MS;
            timer.schedule(() -> onTimeout(request), timeout, TimeUnit.MILLISECONDS);
        }
        current.send(pack.buffer);
        return true;
    }

    private void onTimeout(DataBase.Pending request) {
        synchronized (waiting) {
            // A request that a reply already matched, or that already failed, is gone from the
            // list, so its late timer does nothing.
            if (!waiting.contains(request)) {
                return;
            }
        }
        // An interrupted request stops being resent and goes to fail. There finish returns early,
        // so the callback is not called, but the request still leaves the list.
        if (request.triesLeft > 0 && !request.interrupted) {
            send(request);
        } else {
            fail(request);
        }
    }

    private void fail(DataBase.Pending request) {
        synchronized (waiting) {
            waiting.remove(request);
        }
        // finish clears the model's current request only if it is still this one, so a newer start
        // on the same model is not lost.
        request.finish(Ccode.TIMEOUT, null);
    }

    /** The receive path: one frame from the device. */
    public void onReceive(byte[] frame) {
        ReceivedPack pack = new ReceivedPack(frame);
        if (pack.cmdType == DataConfig.CMDTYPE.ACK.value()) {
            DataBase.Pending request = null;
            synchronized (waiting) {
                for (Iterator<DataBase.Pending> it = waiting.iterator(); it.hasNext(); ) {
                    DataBase.Pending candidate = it.next();
                    // Only the low 16 bits of the sent seq are compared, so a seq of 0x12345
                    // matches a reply seq of 0x2345.
                    if (candidate.data.cmdSet == pack.cmdSet && candidate.data.cmdId == pack.cmdId
                            && (candidate.data.seq & 0xffff) == pack.seq) {
                        // Removing the request here makes its pending timer a no-op.
                        it.remove();
                        request = candidate;
                        break;
                    }
                }
            }
            if (request == null) {
                // A reply that matches no waiting request, such as one arriving after its request
                // failed or a duplicate, is dropped without telling the listeners.
                return;
            }
            String name = request.model().getClass().getSimpleName();
            PackListenerManager.getInstance().onPackReceived(pack, name);
            // Listeners see the received frame first, then the request stores the reply and runs
            // its callback, then listeners get onCallback. Reply data is stored even when the code
            // is not SUCCEED, and then the callback gets onFailure with that code.
            request.finish(Ccode.find(pack.ccode), pack.data);
            PackListenerManager.getInstance().onCallback(pack, name);
        } else {
            // Uses the same key as push(); frames whose set and id are not in the table are
            // dropped silently.
            DataBase model = pushModels.get(pack.cmdSet << 8 | pack.cmdId);
            if (model == null) {
                return;
            }
            PackListenerManager.getInstance().onPackReceived(pack, model.getClass().getSimpleName());
            // Subscribers receive the same shared instance on every push, so the values they read
            // can be replaced by the next frame. A frame without data sets isGetted back to false.
            model.setRecData(pack.data);
            EventBus.getDefault().post(model);
        }
    }
}
