/*
 * Exposes the battery's cell count and each warning level's voltage threshold and behavior as
 * keys. Each key is read or written as one flight-controller parameter through
 * FlightControllerAbstraction's static readParam and writeParam, so every answer reaches the given
 * callback only once the flight controller replies. The names come from two prefixes, and the
 * level settings append the level digit and a field, as in LEVEL plus "2_function_0".
 */
package dji.sdksharedlib.hardware.abstractions.battery;

import dji.common.battery.LowVoltageBehavior;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;
import dji.sdksharedlib.hardware.abstractions.flightcontroller.FlightControllerAbstraction;

/**
 * A battery watched by an A2, A3 or N3 flight controller, which holds its number of cells and, per warning
 * level, the cell voltage (mV) below which it warns and what the aircraft then does: flight-controller
 * parameters.
 */
public class CellConfigBatteryAbstraction extends SmartBatteryAbstraction {
    private static final String CELLS = "g_config.voltage.battery_cells_0";
    private static final String LEVEL = "g_config.voltage.level";

    @GetterCommand("NumberOfCells")
    public void getNumberOfCells(Callback callback) {
        // v -> v answers the parameter's integer unchanged, boxed as an Integer.
        FlightControllerAbstraction.readParam(CELLS, v -> v, callback);
    }

    @SetterCommand("NumberOfCells")
    public void setNumberOfCells(Integer cells, Callback callback) {
        FlightControllerAbstraction.writeParam(CELLS, cells, callback);
    }

    @GetterCommand("Level1CellVoltageThreshold")
    public void getLevel1CellVoltageThreshold(Callback callback) {
        // Level 1 reads "g_config.voltage.level1_voltage_0"; the level 2 keys differ only in the
        // digit after "level".
        FlightControllerAbstraction.readParam(LEVEL + "1_voltage_0", v -> v, callback);
    }

    @SetterCommand("Level1CellVoltageThreshold")
    public void setLevel1CellVoltageThreshold(Integer voltage, Callback callback) {
        FlightControllerAbstraction.writeParam(LEVEL + "1_voltage_0", voltage, callback);
    }

    @GetterCommand("Level2CellVoltageThreshold")
    public void getLevel2CellVoltageThreshold(Callback callback) {
        FlightControllerAbstraction.readParam(LEVEL + "2_voltage_0", v -> v, callback);
    }

    @SetterCommand("Level2CellVoltageThreshold")
    public void setLevel2CellVoltageThreshold(Integer voltage, Callback callback) {
        FlightControllerAbstraction.writeParam(LEVEL + "2_voltage_0", voltage, callback);
    }

    @GetterCommand("Level1CellVoltageBehavior")
    public void getLevel1CellVoltageBehavior(Callback callback) {
        // LowVoltageBehavior.find turns the stored number into a constant. The setter below writes
        // the ordinal, so a written behavior reads back as itself only while find maps an ordinal
        // to its own constant.
        FlightControllerAbstraction.readParam(LEVEL + "1_function_0", LowVoltageBehavior::find, callback);
    }

    @SetterCommand("Level1CellVoltageBehavior")
    public void setLevel1CellVoltageBehavior(LowVoltageBehavior behavior, Callback callback) {
        // A null behavior throws NullPointerException at ordinal() before any parameter is sent.
        FlightControllerAbstraction.writeParam(LEVEL + "1_function_0", behavior.ordinal(), callback);
    }

    @GetterCommand("Level2CellVoltageBehavior")
    public void getLevel2CellVoltageBehavior(Callback callback) {
        FlightControllerAbstraction.readParam(LEVEL + "2_function_0", LowVoltageBehavior::find, callback);
    }

    @SetterCommand("Level2CellVoltageBehavior")
    public void setLevel2CellVoltageBehavior(LowVoltageBehavior behavior, Callback callback) {
        FlightControllerAbstraction.writeParam(LEVEL + "2_function_0", behavior.ordinal(), callback);
    }
}
