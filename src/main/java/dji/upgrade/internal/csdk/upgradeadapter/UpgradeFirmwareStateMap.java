/*
 * Fills one array, indexed by InnerUpgradeFirmwareState ordinal, with the numbers 1 to 5 for fdd,
 * nhf, gfd, dgh_3 and ghu, in that order; any other state reads as 0.
 */
package dji.upgrade.internal.csdk.upgradeadapter;

import dji.upgrade.component.firmware.model.InnerUpgradeFirmwareState;

// Ordinal lookup table for switches over InnerUpgradeFirmwareState
class UpgradeMultiComponentsLogicAdapter$1 {
    /**
     * Sized by values().length, so every ordinal of the enum as loaded at run time is a valid
     * index.
     */
    static final int[] $SwitchMap$dji$upgrade$component$firmware$model$InnerUpgradeFirmwareState = new int[InnerUpgradeFirmwareState.values().length];

    static {
        // Each write sits in its own try, so if the loaded enum lacks a constant only that slot
        // stays 0 and the remaining writes still run.
        try {
            $SwitchMap$dji$upgrade$component$firmware$model$InnerUpgradeFirmwareState[InnerUpgradeFirmwareState.fdd.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$component$firmware$model$InnerUpgradeFirmwareState[InnerUpgradeFirmwareState.nhf.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$component$firmware$model$InnerUpgradeFirmwareState[InnerUpgradeFirmwareState.gfd.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$component$firmware$model$InnerUpgradeFirmwareState[InnerUpgradeFirmwareState.dgh_3.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dji$upgrade$component$firmware$model$InnerUpgradeFirmwareState[InnerUpgradeFirmwareState.ghu.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
