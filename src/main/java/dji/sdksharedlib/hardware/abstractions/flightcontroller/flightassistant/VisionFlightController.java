/*
 * Exposes vision-assisted flight features to a key-based hardware layer. Annotated getter, setter
 * and action methods answer a request by sending one command and turning its reply into a callback
 * value. EventBus subscribers run on background threads and turn pushed telemetry into
 * value-change notifications under named keys. Requests take three routes: a fresh
 * DataSingleVisualParam chosen by command id, DataSetParams for raw flight-controller parameter
 * names, or ParamManager and the inherited key and param readers. getActiveTrackMode and the
 * draw-state handler read the push singletons directly, so they see whatever those singletons hold
 * when they run.
 */
package dji.sdksharedlib.hardware.abstractions.flightcontroller.flightassistant;

import dji.common.camera.StabilizationState;
import dji.common.error.DJIError;
import dji.common.error.DJIFlightControllerError;
import dji.common.flightcontroller.AdvancedGoHomeState;
import dji.common.flightcontroller.DJIVisionDrawHeadingMode;
import dji.common.flightcontroller.DJIVisionDrawStatus;
import dji.common.flightcontroller.DJIVisionTrackHeadingMode;
import dji.common.flightcontroller.DJIVisionTrackMode;
import dji.common.flightcontroller.ObstacleDetectionSector;
import dji.common.flightcontroller.ObstacleDetectionSectorWarning;
import dji.common.flightcontroller.VisionLandingProtectionState;
import dji.common.flightcontroller.VisionSystemWarning;
import dji.common.flightcontroller.flightassistant.FaceAwareState;
import dji.common.flightcontroller.flightassistant.PalmControlState;
import dji.common.flightcontroller.flightassistant.PalmDetectionState;
import dji.common.mission.activetrack.ActiveTrackMode;
import dji.common.util.CallbackUtils;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataEyeFixedWingControl;
import dji.midware.data.model.P3.DataEyeGetHandGestureEnabled;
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
import dji.midware.data.model.P3.DataSetParams;
import dji.midware.data.model.P3.DataSingleDebugCtrlParam;
import dji.midware.data.model.P3.DataSingleVisualParam;
import dji.midware.data.model.P3.SetHandGestureEnabled;
import dji.midware.data.params.P3.ParamInfo;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.hardware.abstractions.ActionCommand;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;
import dji.sdksharedlib.hardware.request.Request;
import dji.sdksharedlib.param.manager.ParamManager;
import dji.sdksharedlib.store.DataStore;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Request methods report through CallbackUtils. Some build the failure with DJIError.getDJIError
 * from the Ccode and others pass the raw Ccode on, so a caller may see either form of failure
 * depending on the key. Success values also differ: some setters echo the requested value, while
 * others report null.
 */
public class VisionFlightController extends VisionFlightControllerBase
{
  /**
   * The flight-controller parameters that getMvoEnabled, setMvoEnabled and
   * setCollisionAvoidanceEnabled read and write.
   */
  private static final String avoidObstacleEnableKey = "g_config.avoid_obstacle_limit_cfg.avoid_obstacle_enable_0";
  /**
   * userAvoidEnableKey and goHomeAvoidEnableKey are used only by setCollisionAvoidanceEnabled. It
   * writes them in one request together with avoidObstacleEnableKey.
   */
  private static final String userAvoidEnableKey = "g_config.avoid_obstacle_limit_cfg.user_avoid_enable_0";
  /**
   * getMvoEnabled reads this parameter as a float. setMvoEnabled writes it as the integer 1 or 0.
   */
  private static final String mvoFuncEnableKey = "g_config.mvo_cfg.mvo_func_en_0";
  private static final String goHomeAvoidEnableKey = "g_config.go_home.avoid_enable_0";
  /**
   * Holds the ParamInfo stored by whichever landing getter succeeded last.
   * getLandingProtectionEnabled and getPreciseLandingEnabled both overwrite it, so after both have
   * run it belongs to whichever reply came last, not to one fixed key.
   */
  private ParamInfo cachedParamInfo = null;
  /**
   * Overwritten by every successful getActiveAvoidanceEnabled read. The value comes from
   * ParamManager's stored ParamInfo, not from the callback argument.
   */
  private ParamInfo activeAvoidanceParamInfo = null;
  /**
   * Each stabilization push replaces this object instead of mutating it. An instance already
   * passed to notifyValueChange therefore keeps the values it was sent with. Until the first push
   * it holds a default StabilizationState.
   */
  protected StabilizationState stabilizationState = new StabilizationState();
  /**
   * The keys the landing getters and setters read and write through ParamManager.
   */
  private final String landingProtectionKey = "LandingProtectionEnabled";
  /**
   * Every getter and setter using these two keys checks isSupported first. An unsupported key
   * fails with COMMON_UNSUPPORTED and no read or write is sent.
   */
  private final String preciseLandingKey = "PreciseLandingEnabled";

  /**
   * Derives the track mode from cached push data instead of asking the aircraft. When the
   * exception push reports tracking, the track-status mode goes through toActiveTrackMode;
   * otherwise the result is UNKNOWN. toActiveTrackMode has no QUICK_MOVIE case, so a quick-movie
   * track also yields UNKNOWN here.
   */
  private ActiveTrackMode getActiveTrackMode()
  {
    if (DataEyeGetPushException.getInstance().isInTracking())
      return toActiveTrackMode(DataEyeGetPushTrackStatus.getInstance().getTrackingMode());
    return ActiveTrackMode.UNKNOWN;
  }

  /**
   * Runs the stabilization singleton through its push handler without the isGetted check that
   * pushCachedState applies. It republishes whatever that singleton currently holds.
   */
  private void pushStabilizationState()
  {
    onEvent3BackgroundThread(DataEyeGetPushStabilizationState.getInstance());
  }

  /**
   * Maps four tracking modes and turns every other value into UNKNOWN, QUICK_MOVIE included.
   * Example: HEAD_LOCK gives SPOTLIGHT and WATCH_TARGET gives SPOTLIGHT_PRO.
   */
  private ActiveTrackMode toActiveTrackMode(DataSingleVisualParam.TrackingMode paramTrackingMode)
  {
    switch (paramTrackingMode)
    {
    case HEADLESS_FOLLOW:
      return ActiveTrackMode.TRACE;
    case HEAD_LOCK:
      return ActiveTrackMode.SPOTLIGHT;
    case FIXED_ANGLE:
      return ActiveTrackMode.PROFILE;
    case WATCH_TARGET:
      return ActiveTrackMode.SPOTLIGHT_PRO;
    default:
      return ActiveTrackMode.UNKNOWN;
    }
  }

  /**
   * Maps five track modes to tracking modes. Any other value, UNKNOWN included, falls back to
   * HEADLESS_FOLLOW, so the outgoing message always carries a concrete tracking mode. QUICK_SHOT
   * becomes QUICK_MOVIE, which convertTrackingMode maps back to QUICK_SHOT.
   */
  protected DataSingleVisualParam.TrackingMode convertActiveTrackMode(ActiveTrackMode paramActiveTrackMode)
  {
    switch (paramActiveTrackMode)
    {
    case TRACE:
      return DataSingleVisualParam.TrackingMode.HEADLESS_FOLLOW;
    case SPOTLIGHT:
      return DataSingleVisualParam.TrackingMode.HEAD_LOCK;
    case SPOTLIGHT_PRO:
      return DataSingleVisualParam.TrackingMode.WATCH_TARGET;
    case PROFILE:
      return DataSingleVisualParam.TrackingMode.FIXED_ANGLE;
    case QUICK_SHOT:
      return DataSingleVisualParam.TrackingMode.QUICK_MOVIE;
    default:
      return DataSingleVisualParam.TrackingMode.HEADLESS_FOLLOW;
    }
  }

  /**
   * The track-status push handler uses this mapping. It matches toActiveTrackMode except that
   * QUICK_MOVIE maps to QUICK_SHOT instead of UNKNOWN.
   */
  protected ActiveTrackMode convertTrackingMode(DataSingleVisualParam.TrackingMode paramTrackingMode)
  {
    switch (paramTrackingMode)
    {
    case HEADLESS_FOLLOW:
      return ActiveTrackMode.TRACE;
    case HEAD_LOCK:
      return ActiveTrackMode.SPOTLIGHT;
    case FIXED_ANGLE:
      return ActiveTrackMode.PROFILE;
    case WATCH_TARGET:
      return ActiveTrackMode.SPOTLIGHT_PRO;
    case QUICK_MOVIE:
      return ActiveTrackMode.QUICK_SHOT;
    default:
      return ActiveTrackMode.UNKNOWN;
    }
  }

  /**
   * Reads through the inherited keyParamReader and expects the reply as a Number. Only exactly 1
   * counts as enabled, so 0 or 2 both report false.
   */
  @GetterCommand(value="AdvancedGoHomeEnabled")
  public void getAdvancedGoHomeEnabled(final HardwareAbstraction.Callback paramCallback)
  {
    keyParamReader.read("AdvancedGoHomeEnabled", new Request()
    {
      @Override
      public void onFailure(DJIError paramDJIError)
      {
        CallbackUtils.onFailure(paramCallback, paramDJIError);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(((Number)paramObject).intValue() == 1));
      }
    });
  }

  @GetterCommand(value="LandingProtectionEnabled")
  public void getLandingProtectionEnabled(final HardwareAbstraction.Callback paramCallback)
  {
    // Checked before reading, so a key the connected aircraft does not support fails at once.
    if (!ParamManager.getInstance().isSupported(landingProtectionKey))
    {
      CallbackUtils.onFailure(paramCallback, DJIError.COMMON_UNSUPPORTED);
      return;
    }
    // The read's own result object is not used on success. The value comes from the ParamInfo that
    // ParamManager returns for the key once the read has completed.
    ParamManager.getInstance().read(landingProtectionKey, new HardwareAbstraction.Callback()
    {
      @Override
      public void onFailure(DJIError paramDJIError)
      {
        CallbackUtils.onFailure(paramCallback, paramDJIError);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        // Stores into the field shared with getPreciseLandingEnabled, then reads its value. Any
        // nonzero value reports true, so 2 reads as enabled just as 1 does.
        VisionFlightController.this.cachedParamInfo = ParamManager.getInstance().getParamInfo(landingProtectionKey);
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(VisionFlightController.this.cachedParamInfo.value.intValue() != 0));
      }
    });
  }

  /**
   * Same support check and ParamManager read-back as getLandingProtectionEnabled, using the
   * precise-landing key. It also overwrites cachedParamInfo.
   */
  @GetterCommand(value="PreciseLandingEnabled")
  public void getPreciseLandingEnabled(final HardwareAbstraction.Callback paramCallback)
  {
    if (!ParamManager.getInstance().isSupported(preciseLandingKey))
    {
      CallbackUtils.onFailure(paramCallback, DJIError.COMMON_UNSUPPORTED);
      return;
    }
    // As in the landing-protection getter, the callback argument is ignored and ParamManager's
    // stored ParamInfo supplies the value.
    ParamManager.getInstance().read(preciseLandingKey, new HardwareAbstraction.Callback()
    {
      @Override
      public void onFailure(DJIError paramDJIError)
      {
        CallbackUtils.onFailure(paramCallback, paramDJIError);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        VisionFlightController.this.cachedParamInfo = ParamManager.getInstance().getParamInfo(preciseLandingKey);
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(VisionFlightController.this.cachedParamInfo.value.intValue() != 0));
      }
    });
  }

  @GetterCommand(value="VisionGHAVoidEnabled")
  public void getVisionGHAvoidEnabled(final HardwareAbstraction.Callback paramCallback)
  {
    // Unlike the landing getters, this read has no isSupported check. The reply is expected to be
    // an ArrayList whose first element is a ParamInfo.
    ParamManager.getInstance().read("VisionGHAVoidEnabled", new HardwareAbstraction.Callback()
    {
      @Override
      public void onFailure(DJIError paramDJIError)
      {
        CallbackUtils.onFailure(paramCallback, paramDJIError);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        // The caller hears a failure when the response is not a list holding a ParamInfo.
        boolean bool;
        try
        {
          // Example: a first ParamInfo holding 1 gives true and one holding 0 gives false. An
          // empty list throws IndexOutOfBoundsException, which the catch reports as
          // COMMON_EXECUTION_FAILED.
          bool = ((ParamInfo)((ArrayList)paramObject).get(0)).value.intValue() != 0;
        }
        catch (Exception localException)
        {
          CallbackUtils.onFailure(paramCallback, DJIError.COMMON_EXECUTION_FAILED);
          return;
        }
        // Calling onSuccess outside the try means an exception thrown by the caller's own callback
        // is not caught and reported as a second, failing result.
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(bool));
      }
    });
  }

  @GetterCommand(value="FlightControllerDrawHeadingMode")
  public void getDrawHeadingMode(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    // Every DataSingleVisualParam getter follows this pattern. A new message is marked as a get,
    // given a command id and started, and onSuccess reads the reply from that same final local
    // instance. A fresh instance per call keeps overlapping requests from sharing reply fields.
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.DRAW_HEADING).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        // The draw heading is converted by numeric value through find, so DrawHeading and
        // DJIVisionDrawHeadingMode must agree on their values.
        CallbackUtils.onSuccess(paramCallback, DJIVisionDrawHeadingMode.find(localDataSingleVisualParam.getDrawHeading().getValue()));
      }
    });
  }

  @GetterCommand(value="FlightControllerDrawMode")
  public void getDrawMode(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.DRAW_MODE).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        // Returns the message's own DrawMode type unconverted, the same type that setDrawMode
        // accepts.
        CallbackUtils.onSuccess(paramCallback, localDataSingleVisualParam.getDrawMode());
      }
    });
  }

  @GetterCommand(value="FlightControllerDrawSpeed")
  public void getDrawSpeed(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.DRAW_SPEED).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        // The draw speed is returned boxed as a Float without scaling or range checking.
        CallbackUtils.onSuccess(paramCallback, Float.valueOf(localDataSingleVisualParam.getDrawSpeed()));
      }
    });
  }

  @GetterCommand(value="FlightControllerHomingSenseOn")
  public void getHomingSenseOn(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    // The homing-sense flag travels as an integer. setHomingSenseOn sends 1 or 0, and this getter
    // treats any nonzero reply as on.
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.HOMING_MONO_SENSE_ON).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        boolean bool = false;
        // Example: a reply of 1 or 2 gives true, and only 0 gives false.
        if (localDataSingleVisualParam.getHomingSenseOn() != 0)
          bool = true;
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(bool));
      }
    });
  }

  @GetterCommand(value="FlightControllerTapFlyRcGimbalCtrl")
  public void getTapFlyRcGimbalCtrl(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    // The gimbal-control flag already comes back as a boolean, so it is only boxed.
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.FLY_RC_GIMBAL_CTRL).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(localDataSingleVisualParam.getRcGimbalCtrl()));
      }
    });
  }

  @GetterCommand(value="FlightControllerSelfieGPS")
  public void getSelfieGps(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    // TRACK_GPS is read as a boolean and boxed unchanged. setSelfieGps writes the same command id.
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_GPS).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(localDataSingleVisualParam.getTrackGps()));
      }
    });
  }

  @GetterCommand(value="FlightControllerTapFlySpeed")
  public void getTapFlySpeed(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    // FLY_USER_SPEED carries the tap-fly speed, returned as a Float exactly as decoded.
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.FLY_USER_SPEED).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Float.valueOf(localDataSingleVisualParam.getTapFlySpeed()));
      }
    });
  }

  @GetterCommand(value="FlightControllerTrackHeadingMode")
  public void getTrackHeadingMode(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    // The TRACK_PROFILE_HEAD command carries the track heading. Like the draw heading, it is
    // converted by numeric value through DJIVisionTrackHeadingMode.find.
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_PROFILE_HEAD).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, DJIVisionTrackHeadingMode.find(localDataSingleVisualParam.getTrackHeading().getValue()));
      }
    });
  }

  @GetterCommand(value="FlightControllerTrackMode")
  public void getTrackMode(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    // Returns a DJIVisionTrackMode found by numeric value. This is a different enum from the
    // ActiveTrackMode used by setActiveTrackMode, though both read or write the TRACK_MODE
    // command.
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_MODE).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, DJIVisionTrackMode.find(localDataSingleVisualParam.getTrackingMode().getValue()));
      }
    });
  }

  @GetterCommand(value="FlightControllerTrackCircleY")
  public void getTrackCircleY(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    // This keyed getter has no track-mode check. getTrackCircleYRatio reads the same
    // TRACK_CIRCLE_Y command but refuses unless the aircraft is in TRACE.
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_CIRCLE_Y).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Float.valueOf(localDataSingleVisualParam.getTrackCircleY()));
      }
    });
  }

  @GetterCommand(value="HandGestureEnabled")
  public void getHandGestureEnabled(final HardwareAbstraction.Callback paramCallback)
  {
    // Uses the shared singleton message instead of a fresh instance. The flag is read back from
    // that singleton in onSuccess, so it reflects what the singleton holds when the callback runs.
    dji.midware.data.model.P3.DataEyeGetHandGestureEnabled.getInstance().start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        // Passes the raw Ccode instead of converting it to a DJIError first.
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(DataEyeGetHandGestureEnabled.getInstance().getEnabled()));
      }
    });
  }

  @GetterCommand(value="PalmControlAwayIndoorEnabled")
  public void getPalmControlAwayIndoorEnabled(final HardwareAbstraction.Callback paramCallback)
  {
    // The chain is fully configured before start, so the final local refers to the configured
    // message that onSuccess reads the reply from.
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam().setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.PALM_CONTROL_AWAY);
    localDataSingleVisualParam.start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(localDataSingleVisualParam.getPalmControlAway()));
      }
    });
  }

  @GetterCommand(value="QuickMovieDronieMaximumDistance")
  public void getQuickMovieDronieMaximumDistance(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    // The three quick-movie distance getters differ only in command id and in the reply field they
    // read. Each returns a Float and passes failures on as a raw Ccode.
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.QUICK_MOVIE_DRONIE_MAXIMUM_DISTANCE).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Float.valueOf(localDataSingleVisualParam.getDronieMaximumDistance()));
      }
    });
  }

  @GetterCommand(value="QuickMovieHelixMaximumDistance")
  public void getQuickMovieHelixMaximumDistance(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    // Same pattern as the dronie distance getter, with the helix command id and field.
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.QUICK_MOVIE_HELIX_MAXIMUM_DISTANCE).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Float.valueOf(localDataSingleVisualParam.getHelixMaximumDistance()));
      }
    });
  }

  @GetterCommand(value="QuickMovieRocketMaximumDistance")
  public void getQuickMovieRocketMaximumDistance(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    // Same pattern again, with the rocket command id and field.
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.QUICK_MOVIE_ROCKET_MAXIMUM_DISTANCE).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Float.valueOf(localDataSingleVisualParam.getRocketMaximumDistance()));
      }
    });
  }

  @Override
  public void getTrackCircleYRatio(final HardwareAbstraction.Callback paramCallback)
  {
    // Refuses unless getActiveTrackMode reports TRACE, and sends nothing in that case. When not
    // tracking, or while tracking in SPOTLIGHT, PROFILE or any other mode, the ratio cannot be
    // read here.
    if (getActiveTrackMode() != ActiveTrackMode.TRACE)
    {
      CallbackUtils.onFailure(paramCallback, DJIFlightControllerError.COMMON_UNSUPPORTED);
      return;
    }
    // Reads the same TRACK_CIRCLE_Y value that getTrackCircleY returns, only behind the mode
    // check.
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam().setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_CIRCLE_Y);
    localDataSingleVisualParam.start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Float.valueOf(localDataSingleVisualParam.getTrackCircleY()));
      }
    });
  }

  @Override
  public void getIntelligentTracking(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam().setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_INTELLIGENT);
    localDataSingleVisualParam.start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        // Hands over whatever getTrackIntelligent returns, without boxing or conversion.
        CallbackUtils.onSuccess(paramCallback, localDataSingleVisualParam.getTrackIntelligent());
      }
    });
  }

  @Override
  public void getMvoEnabled(final HardwareAbstraction.Callback paramCallback)
  {
    paramReader.read(mvoFuncEnableKey, new dji.sdksharedlib.hardware.abstractions.flightcontroller.param.ParamCallback()
    {
      @Override
      public void onSuccess(ParamInfo paramParamInfo)
      {
        // Compares as a float, so any value above 0 counts as enabled. Example: 1 gives true,
        // while 0 or -1 give false.
        CallbackUtils.onSuccess(paramCallback, paramParamInfo.value.floatValue() > 0.0F);
      }

      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }
    });
  }

  /**
   * Fails at once with COMMON_UNSUPPORTED and sends no request. setNotSupported is the set-side
   * counterpart.
   */
  @Override
  public void getNotSupported(HardwareAbstraction.Callback paramCallback)
  {
    CallbackUtils.onFailure(paramCallback, DJIError.COMMON_UNSUPPORTED);
  }

  @Override
  public void getRoofAvoidanceEnabled(final HardwareAbstraction.Callback paramCallback)
  {
    // Same support check as the landing getters, but the read goes through keyParamReader instead
    // of ParamManager.
    if (!ParamManager.getInstance().isSupported("RoofAvoidance"))
    {
      CallbackUtils.onFailure(paramCallback, DJIError.COMMON_UNSUPPORTED);
      return;
    }
    keyParamReader.read("RoofAvoidance", new Request()
    {
      @Override
      public void onFailure(DJIError paramDJIError)
      {
        CallbackUtils.onFailure(paramCallback, paramDJIError);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        Number localNumber = (Number)paramObject;
        // As with AdvancedGoHomeEnabled, only exactly 1 counts as enabled.
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(localNumber.intValue() == 1));
      }
    });
  }

  @Override
  public void pushCachedState()
  {
    // The base class replays its own state first, then each push singleton here is replayed.
    super.pushCachedState();
    // Each push is replayed through the same handler that live pushes use, but only once it has
    // received data (isGetted). Listeners get the last known values without waiting for the next
    // push, and pushes that never arrived publish nothing. Palm-control and face-detection pushes
    // are not replayed here.
    if (DataFlycGetPushAvoidParam.getInstance().isGetted())
      onEvent3BackgroundThread(DataFlycGetPushAvoidParam.getInstance());
    if (DataEyeGetPushFlatCheck.getInstance().isGetted())
      onEvent3BackgroundThread(DataEyeGetPushFlatCheck.getInstance());
    if (DataEyeGetPushException.getInstance().isGetted())
      onEvent3BackgroundThread(DataEyeGetPushException.getInstance());
    // The draw-state handler reads the exception singleton directly, so its draw status follows
    // the current exception data whatever the replay order.
    if (DataEyeGetPushDrawState.getInstance().isGetted())
      onEvent3BackgroundThread(DataEyeGetPushDrawState.getInstance());
    if (DataEyeGetPushTrackStatus.getInstance().isGetted())
      onEvent3BackgroundThread(DataEyeGetPushTrackStatus.getInstance());
    if (DataEyeGetPushFixedWingState.getInstance().isGetted())
      onEvent3BackgroundThread(DataEyeGetPushFixedWingState.getInstance());
    if (DataEyeGetPushFrontAvoidance.getInstance().isGetted())
      onEvent3BackgroundThread(DataEyeGetPushFrontAvoidance.getInstance());
    if (DataEyeGetPushStabilizationState.getInstance().isGetted())
      onEvent3BackgroundThread(DataEyeGetPushStabilizationState.getInstance());
    if (DataEyeGetPushAvoidanceParam.getInstance().isGetted())
      onEvent3BackgroundThread(DataEyeGetPushAvoidanceParam.getInstance());
  }

  @SetterCommand(value="ActiveAvoidanceEnabled")
  public void setActiveAvoidanceEnabled(Boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    // Support check first, so an unknown key fails with COMMON_UNSUPPORTED without a write.
    if (!ParamManager.getInstance().isSupported("ActiveAvoidanceEnabled"))
    {
      CallbackUtils.onFailure(paramCallback, DJIError.COMMON_UNSUPPORTED);
      return;
    }
    // The Boolean is unboxed and written as 1 or 0. Success carries no value.
    ParamManager.getInstance().write("ActiveAvoidanceEnabled", Integer.valueOf(paramBoolean.booleanValue() ? 1 : 0), new HardwareAbstraction.Callback()
    {
      @Override
      public void onFailure(DJIError paramDJIError)
      {
        CallbackUtils.onFailure(paramCallback, paramDJIError);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, null);
      }
    });
  }

  @Override
  @SetterCommand(value="ActiveBackwardFlyingEnabled")
  public void setActiveBackwardFlyingEnabled(Boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    // Backward flying is encoded as a float: true sends 0.5 and false sends 0.0.
    // getActiveBackwardFlyingEnabled tests for exactly 0.5.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_BACKWARD).setTrackBackward(paramBoolean.booleanValue() ? 0.5F : 0.0F).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, null);
      }
    });
  }

  @Override
  @GetterCommand(value="ActiveBackwardFlyingEnabled")
  public void getActiveBackwardFlyingEnabled(final HardwareAbstraction.Callback paramCallback)
  {
    final DataSingleVisualParam localDataSingleVisualParam = new DataSingleVisualParam();
    localDataSingleVisualParam.setIsGet(true).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_BACKWARD).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        // Uses an exact float comparison, so only a reply of exactly 0.5 reads as enabled. 0.0, or
        // any other value such as 0.3, reads as disabled.
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(localDataSingleVisualParam.getTrackBackward() == 0.5F));
      }
    });
  }

  @ActionCommand(value="FixedWingControl")
  public void setFixedWingControl(DataEyeFixedWingControl.FixedWingCtrlType paramFixedWingCtrlType, final HardwareAbstraction.Callback paramCallback)
  {
    // The control type is set on the shared DataEyeFixedWingControl singleton and that same
    // instance is started. Each call overwrites the type stored there.
    DataEyeFixedWingControl.getInstance().setCtrlType(paramFixedWingCtrlType).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, null);
      }
    });
  }

  @SetterCommand(value="FlightControllerDrawHeadingMode")
  public void setDrawHeadingMode(final DJIVisionDrawHeadingMode paramDJIVisionDrawHeadingMode, final HardwareAbstraction.Callback paramCallback)
  {
    // The public heading mode is converted to the message's DrawHeading by numeric value.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.DRAW_HEADING).setDrawHeading(DataSingleVisualParam.DrawHeading.find(paramDJIVisionDrawHeadingMode.value())).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        // Echoes the requested mode on success. Nothing is read back from the aircraft.
        CallbackUtils.onSuccess(paramCallback, paramDJIVisionDrawHeadingMode);
      }
    });
  }

  @SetterCommand(value="FlightControllerDrawMode")
  public void setDrawMode(final DataSingleVisualParam.DrawMode paramDrawMode, final HardwareAbstraction.Callback paramCallback)
  {
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.DRAW_MODE).setDrawMode(paramDrawMode).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        // Echoes the requested draw mode, the same DrawMode type that getDrawMode returns.
        CallbackUtils.onSuccess(paramCallback, paramDrawMode);
      }
    });
  }

  @SetterCommand(value="FlightControllerDrawSpeed")
  public void setDrawSpeed(final float paramFloat, final HardwareAbstraction.Callback paramCallback)
  {
    // The speed is sent as given, with no range check here.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.DRAW_SPEED).setDrawSpeed(paramFloat).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Float.valueOf(paramFloat));
      }
    });
  }

  @SetterCommand(value="FlightControllerFixWingGimbalCtrl")
  public void setFixWingGimbalCtrl(final boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    // The debug control takes 0 for enabled and 1 for disabled.
    new DataSingleDebugCtrlParam().setCtrlValue(DataSingleDebugCtrlParam.CtrlType.FIXWING_GIMBALCTRL, paramBoolean ? 0.0F : 1.0F).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        // Echoes the requested boolean, not the inverted float that was actually sent.
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(paramBoolean));
      }
    });
  }

  @SetterCommand(value="FlightControllerHomingSenseOn")
  public void setHomingSenseOn(final boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    // The boolean goes out as 1 or 0, matching the nonzero test in getHomingSenseOn.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.HOMING_MONO_SENSE_ON).setHomingSenseOn(paramBoolean ? 1 : 0).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(paramBoolean));
      }
    });
  }

  @SetterCommand(value="FlightControllerTapFlyRcGimbalCtrl")
  public void setTapFlyRcGimbalCtrl(final boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    // Sent as a boolean with no conversion. On success the requested value is echoed.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.FLY_RC_GIMBAL_CTRL).setRcGimbalCtrl(paramBoolean).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(paramBoolean));
      }
    });
  }

  @SetterCommand(value="FlightControllerSelfieGPS")
  public void setSelfieGps(final boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    // Writes TRACK_GPS as a boolean. On success the requested value is echoed back, not a value
    // read from the aircraft.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_GPS).setTrackGps(paramBoolean).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(paramBoolean));
      }
    });
  }

  @SetterCommand(value="FlightControllerTapFlySpeed")
  public void setTapFlySpeed(final float paramFloat, final HardwareAbstraction.Callback paramCallback)
  {
    // The tap-fly speed is sent unchanged under FLY_USER_SPEED, and on success the same float is
    // echoed.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.FLY_USER_SPEED).setTapFlySpeed(paramFloat).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Float.valueOf(paramFloat));
      }
    });
  }

  @SetterCommand(value="FlightControllerTrackHeadingMode")
  public void setTrackHeadingMode(final DJIVisionTrackHeadingMode paramDJIVisionTrackHeadingMode, final HardwareAbstraction.Callback paramCallback)
  {
    // Converts to the message's TrackHeading by numeric value, the reverse of the lookup in
    // getTrackHeadingMode.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_PROFILE_HEAD).setTrackHeading(DataSingleVisualParam.TrackHeading.find(paramDJIVisionTrackHeadingMode.value())).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, paramDJIVisionTrackHeadingMode);
      }
    });
  }

  @SetterCommand(value="FlightControllerTrackMode")
  public void setTrackMode(final DJIVisionTrackMode paramDJIVisionTrackMode, final HardwareAbstraction.Callback paramCallback)
  {
    // DJIVisionTrackMode is converted to a TrackingMode by numeric value. This path bypasses
    // convertActiveTrackMode and the TRACE-only rule of setActiveTrackMode.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_MODE).setTrackingMode(DataSingleVisualParam.TrackingMode.find(paramDJIVisionTrackMode.value())).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, paramDJIVisionTrackMode);
      }
    });
  }

  @SetterCommand(value="TrackingMaximumSpeed")
  public void setTrackingMaximumSpeed(int paramInt, final HardwareAbstraction.Callback paramCallback)
  {
    // The integer speed is sent as given and success carries no value. The track-status push later
    // publishes the current maximum speed under this same key.
    new DataSingleVisualParam().setIsGet(false).setTrackMaxSpeed(paramInt).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_MAXIMUM_SPEED).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, null);
      }
    });
  }

  @SetterCommand(value="FlightControllerTrackCircleY")
  public void setTrackCircleY(final float paramFloat, final HardwareAbstraction.Callback paramCallback)
  {
    // Unlike setTrackCircleYRatio, this keyed setter writes TRACK_CIRCLE_Y without checking the
    // current track mode.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_CIRCLE_Y).setTrackCircleY(paramFloat).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Float.valueOf(paramFloat));
      }
    });
  }

  @Override
  public void setupDecorators(String component, int index, String subComponent, int subComponentIndex, DataStore store, HardwareAbstraction.Listener listener)
  {
    // Delegates unchanged to the base class.
    super.setupDecorators(component, index, subComponent, subComponentIndex, store, listener);
  }

  @GetterCommand(value="ActiveAvoidanceEnabled")
  public void getActiveAvoidanceEnabled(final HardwareAbstraction.Callback callback)
  {
    // Support check first, so an unknown key fails at once with COMMON_UNSUPPORTED.
    if (!ParamManager.getInstance().isSupported("ActiveAvoidanceEnabled"))
    {
      CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
      return;
    }
    ParamManager.getInstance().read("ActiveAvoidanceEnabled", new HardwareAbstraction.Callback()
    {
      @Override
      public void onFailure(DJIError djierror)
      {
        CallbackUtils.onFailure(callback, djierror);
      }

      @Override
      public void onSuccess(Object obj)
      {
        // The value comes from ParamManager's stored ParamInfo, not the callback argument. Any
        // nonzero value counts as enabled.
        activeAvoidanceParamInfo = ParamManager.getInstance().getParamInfo("ActiveAvoidanceEnabled");
        CallbackUtils.onSuccess(callback, Boolean.valueOf(activeAvoidanceParamInfo.value.intValue() != 0));
      }
    });
  }

  @Override
  public void setActiveTrackMode(ActiveTrackMode paramActiveTrackMode, final HardwareAbstraction.Callback paramCallback)
  {
    // Only TRACE is accepted. Every other mode fails with COMMON_PARAM_INVALID before anything is
    // sent.
    if (paramActiveTrackMode != ActiveTrackMode.TRACE)
    {
      CallbackUtils.onFailure(paramCallback, DJIError.COMMON_PARAM_INVALID);
      return;
    }
    // Because only TRACE reaches this point, convertActiveTrackMode always returns HEADLESS_FOLLOW
    // here.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_MODE).setTrackingMode(convertActiveTrackMode(paramActiveTrackMode)).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, null);
      }
    });
  }

  @SetterCommand(value="HandGestureEnabled")
  public void setHandGestureEnabled(boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    // Sets the flag on the shared SetHandGestureEnabled singleton and starts that same instance.
    // Success carries no value.
    SetHandGestureEnabled.getInstance().setEnabled(paramBoolean).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, null);
      }
    });
  }

  @SetterCommand(value="PalmControlAwayIndoorEnabled")
  public void setPalmControlAwayIndoorEnabled(boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    // Writes the same PALM_CONTROL_AWAY command that getPalmControlAwayIndoorEnabled reads.
    // Failures pass the raw Ccode.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.PALM_CONTROL_AWAY).setPalmControlAway(paramBoolean).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, null);
      }
    });
  }

  @Override
  public void setTrackCircleYRatio(Float paramFloat, final HardwareAbstraction.Callback paramCallback)
  {
    ActiveTrackMode localActiveTrackMode = getActiveTrackMode();
    // Accepts TRACE or PROFILE, taken from push data, and otherwise fails with COMMON_UNSUPPORTED
    // without sending. Example: during a SPOTLIGHT track the call fails; during PROFILE it writes
    // TRACK_CIRCLE_Y.
    if (localActiveTrackMode != ActiveTrackMode.TRACE && localActiveTrackMode != ActiveTrackMode.PROFILE)
    {
      CallbackUtils.onFailure(paramCallback, DJIFlightControllerError.COMMON_UNSUPPORTED);
      return;
    }
    // The Float is unboxed, so a null argument throws NullPointerException before anything is
    // sent.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_CIRCLE_Y).setTrackCircleY(paramFloat.floatValue()).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, null);
      }
    });
  }

  @Override
  public void setNotSupported(Boolean paramBoolean, HardwareAbstraction.Callback paramCallback)
  {
    CallbackUtils.onFailure(paramCallback, DJIError.COMMON_UNSUPPORTED);
  }

  @Override
  public void setIntelligentTracking(Boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    // Unboxes the Boolean and sends it under TRACK_INTELLIGENT. Success carries no value.
    new DataSingleVisualParam().setIsGet(false).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_INTELLIGENT).setTrackIntelligent(paramBoolean.booleanValue()).start(new dji.midware.callback.Callback()
    {
      @Override
      public void onFailure(Ccode paramCcode)
      {
        CallbackUtils.onFailure(paramCallback, paramCcode);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, null);
      }
    });
  }

  @Override
  public void setCollisionAvoidanceEnabled(boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    // Both branches send one DataSetParams carrying all three avoidance keys, all set to 1 to
    // enable or all to 0 to disable. The three flags go out in a single request and this method
    // never leaves them mixed.
    if (paramBoolean)
    {
      DataSetParams localDataSetParams = new DataSetParams();
      // Keys and values are matched by position, so the order of these keys must match the order
      // of the value array below.
      localDataSetParams.setKeys(avoidObstacleEnableKey, userAvoidEnableKey, goHomeAvoidEnableKey);
      localDataSetParams.setValues(new Integer[] { Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(1) });
      localDataSetParams.start(new dji.midware.callback.Callback()
      {
        @Override
        public void onFailure(Ccode paramCcode)
        {
          CallbackUtils.onFailure(paramCallback, paramCcode);
        }

        @Override
        public void onSuccess(Object paramObject)
        {
          CallbackUtils.onSuccess(paramCallback, null);
        }
      });
    }
    else
    {
      // Same three keys in the same order as the enable branch, each given 0.
      DataSetParams localDataSetParams = new DataSetParams();
      localDataSetParams.setKeys(avoidObstacleEnableKey, userAvoidEnableKey, goHomeAvoidEnableKey);
      localDataSetParams.setValues(new Integer[] { Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0) });
      localDataSetParams.start(new dji.midware.callback.Callback()
      {
        @Override
        public void onFailure(Ccode paramCcode)
        {
          CallbackUtils.onFailure(paramCallback, paramCcode);
        }

        @Override
        public void onSuccess(Object paramObject)
        {
          CallbackUtils.onSuccess(paramCallback, null);
        }
      });
    }
  }

  @Override
  public void setMvoEnabled(boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    if (paramBoolean)
    {
      // A single parameter is written with setParam, 1 to enable. The failure is converted to a
      // DJIError.
      new DataSetParams().setParam(mvoFuncEnableKey, Integer.valueOf(1)).start(new dji.midware.callback.Callback()
      {
        @Override
        public void onFailure(Ccode paramCcode)
        {
          CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
        }

        @Override
        public void onSuccess(Object paramObject)
        {
          CallbackUtils.onSuccess(paramCallback, null);
        }
      });
    }
    else
    {
      // Same single-key write with 0, so getMvoEnabled's greater-than-zero test then reads false.
      new DataSetParams().setParam(mvoFuncEnableKey, Integer.valueOf(0)).start(new dji.midware.callback.Callback()
      {
        @Override
        public void onFailure(Ccode paramCcode)
        {
          CallbackUtils.onFailure(paramCallback, DJIError.getDJIError(paramCcode));
        }

        @Override
        public void onSuccess(Object paramObject)
        {
          CallbackUtils.onSuccess(paramCallback, null);
        }
      });
    }
  }

  @Override
  public void setRoofAvoidanceEnabled(boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    // Same support check as getRoofAvoidanceEnabled. The write goes through ParamManager as 1 or
    // 0, while the getter reads through keyParamReader.
    if (!ParamManager.getInstance().isSupported("RoofAvoidance"))
    {
      CallbackUtils.onFailure(paramCallback, DJIError.COMMON_UNSUPPORTED);
      return;
    }
    ParamManager.getInstance().write("RoofAvoidance", Integer.valueOf(paramBoolean ? 1 : 0), new HardwareAbstraction.Callback()
    {
      @Override
      public void onFailure(DJIError paramDJIError)
      {
        CallbackUtils.onFailure(paramCallback, paramDJIError);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, null);
      }
    });
  }

  @SetterCommand(value="LandingProtectionEnabled")
  public void setLandingProtectionEnabled(boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    if (!ParamManager.getInstance().isSupported(landingProtectionKey))
    {
      CallbackUtils.onFailure(paramCallback, DJIError.COMMON_UNSUPPORTED);
      return;
    }
    // Written as 1 or 0. Success carries no value, unlike setVisionGHAvoidEnabled, which echoes
    // the requested boolean.
    ParamManager.getInstance().write(landingProtectionKey, Integer.valueOf(paramBoolean ? 1 : 0), new HardwareAbstraction.Callback()
    {
      @Override
      public void onFailure(DJIError paramDJIError)
      {
        CallbackUtils.onFailure(paramCallback, paramDJIError);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, null);
      }
    });
  }

  @SetterCommand(value="PreciseLandingEnabled")
  public void setPreciseLandingEnabled(boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    if (!ParamManager.getInstance().isSupported(preciseLandingKey))
    {
      CallbackUtils.onFailure(paramCallback, DJIError.COMMON_UNSUPPORTED);
      return;
    }
    // Same write as the landing-protection setter, but with the precise-landing key.
    ParamManager.getInstance().write(preciseLandingKey, Integer.valueOf(paramBoolean ? 1 : 0), new HardwareAbstraction.Callback()
    {
      @Override
      public void onFailure(DJIError paramDJIError)
      {
        CallbackUtils.onFailure(paramCallback, paramDJIError);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, null);
      }
    });
  }

  @SetterCommand(value="VisionGHAVoidEnabled")
  public void setVisionGHAvoidEnabled(final boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    // No support check here. The AvoidParam push handler later publishes the go-home avoidance
    // flag under a key built from this same name.
    ParamManager.getInstance().write("VisionGHAVoidEnabled", Integer.valueOf(paramBoolean ? 1 : 0), new HardwareAbstraction.Callback()
    {
      @Override
      public void onFailure(DJIError paramDJIError)
      {
        CallbackUtils.onFailure(paramCallback, paramDJIError);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, Boolean.valueOf(paramBoolean));
      }
    });
  }

  @SetterCommand(value="AdvancedGoHomeEnabled")
  public void setAdvancedGoHomeEnabled(boolean paramBoolean, final HardwareAbstraction.Callback paramCallback)
  {
    // No support check. This setter writes through ParamManager, while getAdvancedGoHomeEnabled
    // reads through keyParamReader, and success carries no value.
    ParamManager.getInstance().write("AdvancedGoHomeEnabled", Integer.valueOf(paramBoolean ? 1 : 0), new HardwareAbstraction.Callback()
    {
      @Override
      public void onFailure(DJIError paramDJIError)
      {
        CallbackUtils.onFailure(paramCallback, paramDJIError);
      }

      @Override
      public void onSuccess(Object paramObject)
      {
        CallbackUtils.onSuccess(paramCallback, null);
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataEyeGetPushAvoidanceParam paramAvoidanceParam)
  {
    // Braking is published as reported by the avoidance push.
    notifyValueChange(Boolean.valueOf(paramAvoidanceParam.isBraking()), createKey("IsBraking"));
    // IsSensorWorking is true only when the visual sensor works and front avoidance works.
    // Example: a working sensor with front avoidance off publishes false.
    notifyValueChange(Boolean.valueOf(paramAvoidanceParam.isVisualSensorWorking() && paramAvoidanceParam.isAvoidFrontWork()), createKey("IsSensorWorking"));
    // The front alert level is converted through VisionSystemWarning.find by numeric value.
    notifyValueChange(VisionSystemWarning.find(paramAvoidanceParam.getAvoidFrontAlertLevel()), createKey("VisionSystemWarning"));
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataEyeGetPushStabilizationState paramStabilizationState)
  {
    // A new StabilizationState is built for each push, so listeners never see an object they
    // already received change later.
    stabilizationState = new StabilizationState();
    stabilizationState.setPaused(paramStabilizationState.getStateIsPaused());
    stabilizationState.setActive(paramStabilizationState.getStateIsTurnOn());
    // The pause reason is converted between enums by numeric value.
    stabilizationState.setPauseReason(StabilizationState.StabilizationPauseReason.find(paramStabilizationState.getPauseReason().value()));
    notifyValueChange(stabilizationState, createKey("StabilizationState"));
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataEyeGetPushFrontAvoidance paramFrontAvoidance)
  {
    // Skips a push that has not received data, so an empty sector array is not published before
    // the first real report.
    if (!paramFrontAvoidance.isGetted())
      return;
    // getObserveCount only sets the list's starting capacity. The loop runs over getObserveValues,
    // so the number of sectors equals the number of values in that array.
    List<ObstacleDetectionSector> localList = new ArrayList<>(paramFrontAvoidance.getObserveCount());
    int[] observeValues = paramFrontAvoidance.getObserveValues();
    for (int i = 0; i < observeValues.length; i++)
      localList.add(new ObstacleDetectionSector(toSectorWarning(observeValues[i]), observeValues[i] / 100.0F));
    // Published as an array that keeps the order of the observed values.
    notifyValueChange(localList.toArray(new ObstacleDetectionSector[localList.size()]), createKey("DetectionSectors"));
  }

  // Maps an observed sector value to its warning level.
  private ObstacleDetectionSectorWarning toSectorWarning(int paramInt)
  {
    // The checks run in order, so the INVALID test must come before the range tests; otherwise
    // 7000 and above would fall through to LEVEL_1. Examples: -5 gives UNKNOWN, 150 and 200 give
    // LEVEL_4, 201 gives LEVEL_3, 350 gives LEVEL_2, and 401 through 6999 give LEVEL_1.
    if (paramInt < 0)
      return ObstacleDetectionSectorWarning.UNKNOWN;
    if (paramInt >= 7000)
      return ObstacleDetectionSectorWarning.INVALID;
    if (paramInt <= 200)
      return ObstacleDetectionSectorWarning.LEVEL_4;
    if (paramInt <= 300)
      return ObstacleDetectionSectorWarning.LEVEL_3;
    if (paramInt <= 400)
      return ObstacleDetectionSectorWarning.LEVEL_2;
    return ObstacleDetectionSectorWarning.LEVEL_1;
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataEyeGetPushTrackStatus paramTrackStatus)
  {
    // Tracking counts as on when the rectangle mode is TRACKING or NORMAL. IsTracking and
    // ActiveTrackMode are published under intelligent-flight-assistant keys from KeyHelper, while
    // the speed values below use this component's createKey.
    notifyValueChange(Boolean.valueOf(paramTrackStatus.getRectMode() == DataEyeGetPushTrackStatus.TrackMode.TRACKING
        || paramTrackStatus.getRectMode() == DataEyeGetPushTrackStatus.TrackMode.NORMAL),
        KeyHelper.getIntelligentFlightAssistantKey("IsTracking"));
    // Uses convertTrackingMode, so a QUICK_MOVIE push publishes QUICK_SHOT here.
    notifyValueChange(convertTrackingMode(paramTrackStatus.getTrackingMode()), KeyHelper.getIntelligentFlightAssistantKey("ActiveTrackMode"));
    // The current maximum speed goes out under the key that setTrackingMaximumSpeed writes, so a
    // successful set shows up here on the next push.
    notifyValueChange(Integer.valueOf(paramTrackStatus.getCurrentTrackingMaximumSpeed()), createKey("TrackingMaximumSpeed"));
    notifyValueChange(Integer.valueOf(paramTrackStatus.getTrackingSpeedThreshold()), createKey("TrackingSpeedThreshold"));
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataEyeGetPushFlatCheck paramFlatCheck)
  {
    // The flat-check status is published twice: once converted to VisionLandingProtectionState by
    // numeric value, and once in its raw form under a separate key.
    notifyValueChange(VisionLandingProtectionState.find(paramFlatCheck.getFlatStatus().value()), createKey("LandingProtectionState"));
    notifyValueChange(paramFlatCheck.getFlatStatus(), createKey("LandingProtectionOriginalState"));
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataEyeGetPushException paramPushException)
  {
    // The precise-landing flag is published under both PreciseLandingState and IsInPreciseLanding,
    // always with the same value.
    notifyValueChange(Boolean.valueOf(paramPushException.isInPreciseLanding()), createKey("PreciseLandingState"));
    // Draw status is forced to OTHER here only when no draw is running. While drawing, the
    // draw-state handler supplies the real status.
    if (!paramPushException.isInDraw())
      notifyValueChange(DJIVisionDrawStatus.OTHER, createKey("FlightControllerDrawStatus"));
    // When advanced homing is active, the state comes from the push by numeric value. Otherwise
    // the handler publishes false with AdvancedGoHomeState.NONE, so listeners never keep a stale
    // homing state.
    if (paramPushException.isInAdvanceHoming())
    {
      notifyValueChange(Boolean.valueOf(true), createKey("FlightControllerIsInAdvancedGoHome"));
      notifyValueChange(AdvancedGoHomeState.find(paramPushException.getAdvanceGoHomeState().value()), createKey("AdvancedGoHomeState"));
    }
    else
    {
      notifyValueChange(Boolean.valueOf(false), createKey("FlightControllerIsInAdvancedGoHome"));
      notifyValueChange(AdvancedGoHomeState.NONE, createKey("AdvancedGoHomeState"));
    }
    if (paramPushException.isInPreciseLanding())
      notifyValueChange(Boolean.valueOf(true), createKey("IsInPreciseLanding"));
    else
      notifyValueChange(Boolean.valueOf(false), createKey("IsInPreciseLanding"));
    // The remaining flags are republished on every push, whether or not they changed.
    notifyValueChange(Boolean.valueOf(paramPushException.isInTapFly()), createKey("FlightControllerIsInTapFly"));
    notifyValueChange(Boolean.valueOf(paramPushException.isInTracking()), createKey("FlightControllerIsInTracking"));
    notifyValueChange(Boolean.valueOf(paramPushException.isInDraw()), createKey("FlightControllerIsInDraw"));
    // The vision version is boxed as a Long.
    notifyValueChange(Long.valueOf(paramPushException.getVisionVersion()), createKey("FlightControllerVisionVersion"));
    notifyValueChange(Boolean.valueOf(paramPushException.isMovingObjectDetectEnable()), createKey("FlightControllerIsMovingObjDetect"));
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataEyeGetPushDrawState paramDrawState)
  {
    // Reports the pushed draw state only while the exception singleton says a draw is in progress,
    // and OTHER otherwise. This matches the exception handler, so both paths agree once drawing
    // ends.
    notifyValueChange(DataEyeGetPushException.getInstance().isInDraw() ? DJIVisionDrawStatus.find(paramDrawState.getState().value())
        : DJIVisionDrawStatus.OTHER, createKey("FlightControllerDrawStatus"));
    // The draw mode is published on every draw-state push, whether or not a draw is in progress.
    notifyValueChange(paramDrawState.getDrawMode(), createKey("FlightControllerDrawMode"));
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataEyeGetPushFixedWingState paramFixedWingState)
  {
    // Publishes the fixed-wing state as given, and whether the gimbal is under fixed-wing control
    // as a Boolean.
    notifyValueChange(paramFixedWingState.getFixedWingState(), createKey("FlightControllerFixedWingState"));
    notifyValueChange(Boolean.valueOf(paramFixedWingState.isFixWingGimbalCtrled()), createKey("FlightControllerFixWingGimbalCtrl"));
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataEyeGetPushPalmControlState paramPalmControlState)
  {
    // Palm control and palm detection states are converted by value and published under
    // intelligent-flight-assistant keys. pushCachedState does not replay this push, so these keys
    // change only on live pushes.
    notifyValueChange(PalmControlState.find(paramPalmControlState.getPalmControllingState()),
        KeyHelper.getIntelligentFlightAssistantKey("PalmControlState"));
    notifyValueChange(PalmDetectionState.find(paramPalmControlState.getPalmDetectionState()),
        KeyHelper.getIntelligentFlightAssistantKey("PalmDetectionState"));
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataEyeGetPushFaceDetectionTakeOffState paramTakeOffState)
  {
    // Converted by value and published under an intelligent-flight-assistant key. Like the palm
    // push, it is not replayed by pushCachedState.
    notifyValueChange(FaceAwareState.find(paramTakeOffState.getDetectionTakeOffState()),
        KeyHelper.getIntelligentFlightAssistantKey("FaceAwareState"));
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataFlycGetPushAvoidParam paramAvoidParam)
  {
    // Publishes five flight-controller avoidance flags. pushCachedState replays this push once it
    // has received data.
    notifyValueChange(Boolean.valueOf(paramAvoidParam.isUserAvoidEnable()), createKey("IsUserAvoidEnable"));
    // Published under a key built from the same name that setVisionGHAvoidEnabled writes through
    // ParamManager.
    notifyValueChange(Boolean.valueOf(paramAvoidParam.gohomeAvoidEnable()), createKey("VisionGHAVoidEnabled"));
    notifyValueChange(Boolean.valueOf(paramAvoidParam.isAvoidObstacleEnable()), createKey("CollisionAvoidanceEnabled"));
    notifyValueChange(Boolean.valueOf(paramAvoidParam.isAvoidOvershotAct()), createKey("IsAvoidingActiveObstacleCollision"));
    // The roof-limit flag is published as IsAscentLimitedByObstacle.
    notifyValueChange(Boolean.valueOf(paramAvoidParam.roofLimitWorkFlag()), createKey("IsAscentLimitedByObstacle"));
  }
}
