package dji.sdksharedlib.hardware.abstractions.gimbal;

import dji.common.error.DJIError;
import dji.common.gimbal.MotorControlPreset;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.manager.P3.ParamInfoManager;
import dji.midware.data.model.P3.DataGimbalGetUserParams;
import dji.midware.data.model.P3.DataGimbalSetUserParams;
import dji.sdksharedlib.hardware.abstractions.ActionCommand;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;

/**
 * The Ronin's motor-control, endpoint, controller, motor and balance-test keys. Each value is the
 * gimbal parameter of the key's name, written with DataGimbalSetUserParams and read with
 * DataGimbalGetUserParams.
 */
public class RoninGimbalAbstraction extends HardwareAbstraction {

    @SetterCommand("PitchMotorControlStiffness")
    public void setPitchMotorControlStiffness(int value, Callback result) {
        setParam("PitchMotorControlStiffness", value, result);
    }

    @GetterCommand("PitchMotorControlStiffness")
    public void getPitchMotorControlStiffness(Callback result) {
        getParam("PitchMotorControlStiffness", result);
    }

    @SetterCommand("RollMotorControlStiffness")
    public void setRollMotorControlStiffness(int value, Callback result) {
        setParam("RollMotorControlStiffness", value, result);
    }

    @GetterCommand("RollMotorControlStiffness")
    public void getRollMotorControlStiffness(Callback result) {
        getParam("RollMotorControlStiffness", result);
    }

    @SetterCommand("YawMotorControlStiffness")
    public void setYawMotorControlStiffness(int value, Callback result) {
        setParam("YawMotorControlStiffness", value, result);
    }

    @GetterCommand("YawMotorControlStiffness")
    public void getYawMotorControlStiffness(Callback result) {
        getParam("YawMotorControlStiffness", result);
    }

    @SetterCommand("PitchMotorControlStrength")
    public void setPitchMotorControlStrength(int value, Callback result) {
        setParam("PitchMotorControlStrength", value, result);
    }

    @GetterCommand("PitchMotorControlStrength")
    public void getPitchMotorControlStrength(Callback result) {
        getParam("PitchMotorControlStrength", result);
    }

    @SetterCommand("RollMotorControlStrength")
    public void setRollMotorControlStrength(int value, Callback result) {
        setParam("RollMotorControlStrength", value, result);
    }

    @GetterCommand("RollMotorControlStrength")
    public void getRollMotorControlStrength(Callback result) {
        getParam("RollMotorControlStrength", result);
    }

    @SetterCommand("YawMotorControlStrength")
    public void setYawMotorControlStrength(int value, Callback result) {
        setParam("YawMotorControlStrength", value, result);
    }

    @GetterCommand("YawMotorControlStrength")
    public void getYawMotorControlStrength(Callback result) {
        getParam("YawMotorControlStrength", result);
    }

    @SetterCommand("PitchMotorControlGyroFilteringFactor")
    public void setPitchMotorControlGyroFilteringFactor(int value, Callback result) {
        setParam("PitchMotorControlGyroFilteringFactor", value, result);
    }

    @GetterCommand("PitchMotorControlGyroFilteringFactor")
    public void getPitchMotorControlGyroFilteringFactor(Callback result) {
        getParam("PitchMotorControlGyroFilteringFactor", result);
    }

    @SetterCommand("RollMotorControlGyroFilteringFactor")
    public void setRollMotorControlGyroFilteringFactor(int value, Callback result) {
        setParam("RollMotorControlGyroFilteringFactor", value, result);
    }

    @GetterCommand("RollMotorControlGyroFilteringFactor")
    public void getRollMotorControlGyroFilteringFactor(Callback result) {
        getParam("RollMotorControlGyroFilteringFactor", result);
    }

    @SetterCommand("YawMotorControlGyroFilteringFactor")
    public void setYawMotorControlGyroFilteringFactor(int value, Callback result) {
        setParam("YawMotorControlGyroFilteringFactor", value, result);
    }

    @GetterCommand("YawMotorControlGyroFilteringFactor")
    public void getYawMotorControlGyroFilteringFactor(Callback result) {
        getParam("YawMotorControlGyroFilteringFactor", result);
    }

    @SetterCommand("PitchMotorControlPreControl")
    public void setPitchMotorControlPreControl(int value, Callback result) {
        setParam("PitchMotorControlPreControl", value, result);
    }

    @GetterCommand("PitchMotorControlPreControl")
    public void getPitchMotorControlPreControl(Callback result) {
        getParam("PitchMotorControlPreControl", result);
    }

    @SetterCommand("RollMotorControlPreControl")
    public void setRollMotorControlPreControl(int value, Callback result) {
        setParam("RollMotorControlPreControl", value, result);
    }

    @GetterCommand("RollMotorControlPreControl")
    public void getRollMotorControlPreControl(Callback result) {
        getParam("RollMotorControlPreControl", result);
    }

    @SetterCommand("YawMotorControlPreControl")
    public void setYawMotorControlPreControl(int value, Callback result) {
        setParam("YawMotorControlPreControl", value, result);
    }

    @GetterCommand("YawMotorControlPreControl")
    public void getYawMotorControlPreControl(Callback result) {
        getParam("YawMotorControlPreControl", result);
    }

    @SetterCommand("PitchUpEndpoint")
    public void setPitchUpEndpoint(int value, Callback result) {
        setParam("PitchUpEndpoint", value, result);
    }

    @GetterCommand("PitchUpEndpoint")
    public void getPitchUpEndpoint(Callback result) {
        getParam("PitchUpEndpoint", result);
    }

    @SetterCommand("PitchDownEndpoint")
    public void setPitchDownEndpoint(int value, Callback result) {
        setParam("PitchDownEndpoint", value, result);
    }

    @GetterCommand("PitchDownEndpoint")
    public void getPitchDownEndpoint(Callback result) {
        getParam("PitchDownEndpoint", result);
    }

    @SetterCommand("YawLeftEndpoint")
    public void setYawLeftEndpoint(int value, Callback result) {
        setParam("YawLeftEndpoint", value, result);
    }

    @GetterCommand("YawLeftEndpoint")
    public void getYawLeftEndpoint(Callback result) {
        getParam("YawLeftEndpoint", result);
    }

    @SetterCommand("YawRightEndpoint")
    public void setYawRightEndpoint(int value, Callback result) {
        setParam("YawRightEndpoint", value, result);
    }

    @GetterCommand("YawRightEndpoint")
    public void getYawRightEndpoint(Callback result) {
        getParam("YawRightEndpoint", result);
    }

    @SetterCommand("PitchControllerDeadband")
    public void setPitchControllerDeadband(int value, Callback result) {
        setParam("PitchControllerDeadband", value, result);
    }

    @GetterCommand("PitchControllerDeadband")
    public void getPitchControllerDeadband(Callback result) {
        getParam("PitchControllerDeadband", result);
    }

    @SetterCommand("YawControllerDeadband")
    public void setYawControllerDeadband(int value, Callback result) {
        setParam("YawControllerDeadband", value, result);
    }

    @GetterCommand("YawControllerDeadband")
    public void getYawControllerDeadband(Callback result) {
        getParam("YawControllerDeadband", result);
    }

    @SetterCommand("PitchControllerSpeedCoefficient")
    public void setPitchControllerSpeedCoefficient(int value, Callback result) {
        setParam("PitchControllerSpeedCoefficient", value, result);
    }

    @GetterCommand("PitchControllerSpeedCoefficient")
    public void getPitchControllerSpeedCoefficient(Callback result) {
        getParam("PitchControllerSpeedCoefficient", result);
    }

    @SetterCommand("YawControllerSpeedCoefficient")
    public void setYawControllerSpeedCoefficient(int value, Callback result) {
        setParam("YawControllerSpeedCoefficient", value, result);
    }

    @GetterCommand("YawControllerSpeedCoefficient")
    public void getYawControllerSpeedCoefficient(Callback result) {
        getParam("YawControllerSpeedCoefficient", result);
    }

    @SetterCommand("PitchControllerSmoothingFactor")
    public void setPitchControllerSmoothingFactor(int value, Callback result) {
        setParam("PitchControllerSmoothingFactor", value, result);
    }

    @GetterCommand("PitchControllerSmoothingFactor")
    public void getPitchControllerSmoothingFactor(Callback result) {
        getParam("PitchControllerSmoothingFactor", result);
    }

    @SetterCommand("YawControllerSmoothingFactor")
    public void setYawControllerSmoothingFactor(int value, Callback result) {
        setParam("YawControllerSmoothingFactor", value, result);
    }

    @GetterCommand("YawControllerSmoothingFactor")
    public void getYawControllerSmoothingFactor(Callback result) {
        getParam("YawControllerSmoothingFactor", result);
    }

    @SetterCommand("MotorEnabled")
    public void setMotorEnabled(boolean enabled, Callback result) {
        setParam("MotorEnabled", enabled ? 1 : 0, result);
    }

    @GetterCommand("MotorEnabled")
    public void getMotorEnabled(final Callback result) {
        getParam("MotorEnabled", new Callback() {
            @Override
            public void onSuccess(Object value) {
                result.onSuccess((Integer) value == 1);
            }

            @Override
            public void onFailure(DJIError error) {
                result.onFailure(error);
            }
        });
    }

    @SetterCommand("ApplyMotorControlPreset")
    public void applyMotorControlPreset(MotorControlPreset preset, Callback result) {
        setParam("ApplyMotorControlPreset", preset.ordinal(), result);
    }

    /**
     * Writing 1 to "balance_test" starts the test, whose state and results the gimbal then reports in
     * that parameter. The start is reported on a thread of its own, as the caller then polls the test
     * for a minute.
     */
    @ActionCommand("StartBalanceTest")
    public void startBalanceTest(final Callback result) {
        setParam("balance_test", 1, new Callback() {
            @Override
            public void onSuccess(final Object value) {
                new Thread(() -> result.onSuccess(value), "RoninBalanceTest").start();
            }

            @Override
            public void onFailure(DJIError error) {
                result.onFailure(error);
            }
        });
    }

    private void setParam(String name, int value, final Callback result) {
        new DataGimbalSetUserParams().setParam(name, value).start(new dji.midware.interfaces.Callback() {
            @Override
            public void onSuccess(Object data) {
                result.onSuccess(null);
            }

            @Override
            public void onFailure(Ccode ccode) {
                result.onFailure(DJIError.getDJIError(ccode));
            }
        });
    }

    private void getParam(final String name, final Callback result) {
        new DataGimbalGetUserParams().setInfos(new String[]{name}).start(new dji.midware.interfaces.Callback() {
            @Override
            public void onSuccess(Object data) {
                result.onSuccess(ParamInfoManager.read(name).value.intValue());
            }

            @Override
            public void onFailure(Ccode ccode) {
                result.onFailure(DJIError.getDJIError(ccode));
            }
        });
    }
}
