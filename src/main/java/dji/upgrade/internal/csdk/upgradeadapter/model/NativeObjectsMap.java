/*
 * Holds two int arrays, each indexed by the ordinal of one enum, that turn constants into small
 * case numbers: 25 NativeObjects.UpgradeComponentProductType constants map to 1 to 25, and five
 * DJIUpgradeModelType constants map to 1 to 5. Both arrays are filled once, in the static
 * initializer, when the class is first initialized. A constant that no write names keeps the int
 * default of 0, so a lookup on it selects no numbered case.
 */
package dji.upgrade.internal.csdk.upgradeadapter.model;

import dji.midware.upgradeComponent.DJIUpgradeModelType;

// Ordinal lookup tables for switches over UpgradeComponentProductType and DJIUpgradeModelType
class NativeObjects$2 {
    /**
     * Declared without an initializer, so the static block must assign it exactly once, which it
     * does after the product-type table is filled.
     */
    static final int[] $SwitchMap$dji$midware$upgradeComponent$DJIUpgradeModelType;
    /**
     * Created at its declaration, which runs before the static block, so the block can write into
     * it straight away.
     */
    static final int[] $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType = new int[NativeObjects.UpgradeComponentProductType.values().length];

    static {
        // Each write has its own try: if the loaded enum lacks the named constant, the access
        // throws NoSuchFieldError, the empty catch swallows it, that slot stays 0, and the next
        // write still runs.
        try {
            // The numbers follow the order of the writes, not the ordinals: AircraftP4P gets 1
            // whatever its ordinal is, so reading the table at AircraftP4P.ordinal() yields 1.
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.AircraftP4P.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.AircraftMavicAir.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.AircraftMavic2Enterprise.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.AircraftMavic2EnterpriseDualLight.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.AircraftMavicPro2.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.AircraftMavicWM160.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.AircraftPM430.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            // Aircraft entries take 1 to 7, and RC entries start here at 8 and run to 16, so RCP4P
            // reads 8 while AircraftP4P reads 1.
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.RCP4P.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.RCMavicAir.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.RCMavicPro2.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.RCMavicPro2Pigeon.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.RCMavic2Enterprise.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.RCMavic2EnterprisePigeon.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.RCMavic2240RCSpringboardEnterprise.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.RCMavicWM160.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.RCPM430.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            // Entries 17 to 20 cover the constants named with DB, from MavicAirDBWithRC through
            // PM430DBWithRC.
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.MavicAirDBWithRC.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.MavicPro2SerialDB.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.WM160DBWithRC.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.PM430DBWithRC.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            // BatteryBoxPM430 and DRTKPM430 take 21 and 22, each with its own number, apart from
            // AircraftPM430 at 7 and RCPM430 at 16.
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.BatteryBoxPM430.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.DRTKPM430.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.CameraGD610.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.GimbalGD620.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            // SkyPort2 is the last product type written and gets the table's highest value, 25;
            // any product type not written here reads 0.
            $SwitchMap$dji$upgrade$internal$csdk$upgradeadapter$model$NativeObjects$UpgradeComponentProductType[NativeObjects.UpgradeComponentProductType.SkyPort2.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        // Built only after the first table is done, with its own length from
        // DJIUpgradeModelType.values(), so the two tables need not match in size.
        $SwitchMap$dji$midware$upgradeComponent$DJIUpgradeModelType = new int[DJIUpgradeModelType.values().length];
        try {
            // Numbering restarts at 1: WM230AC gets 1 here even though AircraftP4P also holds 1,
            // and the clash does no harm because the two are separate arrays.
            $SwitchMap$dji$midware$upgradeComponent$DJIUpgradeModelType[DJIUpgradeModelType.WM230AC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$midware$upgradeComponent$DJIUpgradeModelType[DJIUpgradeModelType.WM240AC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$midware$upgradeComponent$DJIUpgradeModelType[DJIUpgradeModelType.WM245AC.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$midware$upgradeComponent$DJIUpgradeModelType[DJIUpgradeModelType.WM246AC.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            // WM160AC closes this table at 5; a DJIUpgradeModelType constant outside these five
            // reads 0.
            $SwitchMap$dji$midware$upgradeComponent$DJIUpgradeModelType[DJIUpgradeModelType.WM160AC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
