/*
 * Holds one charge reading in two units that cannot change after construction. Callback listeners
 * receive it on each report.
 */
package dji.common.remotecontroller;

/** The remote controller's battery: charge left in mAh and in percent. */
public class ChargeRemaining {
    private final int remainingChargeInmAh;
    private final int remainingChargeInPercent;

    /** Receives the charge the controller reports. */
    public interface Callback {
        void onUpdate(ChargeRemaining chargeRemaining);
    }

    /**
     * The two figures are stored independently; nothing checks the percent against 0 to 100 or
     * against the mAh value.
     */
    public ChargeRemaining(int remainingChargeInmAh, int remainingChargeInPercent) {
        this.remainingChargeInmAh = remainingChargeInmAh;
        this.remainingChargeInPercent = remainingChargeInPercent;
    }

    public int getRemainingChargeInmAh() {
        return remainingChargeInmAh;
    }

    public int getRemainingChargeInPercent() {
        return remainingChargeInPercent;
    }
}
