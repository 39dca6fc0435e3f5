package dji.common.healthmanager;

/**
 * The default onUpdate ignores the pack; override it to react.
 */
public interface FaultInfoUpdateListener {
    /**
     * Called once new reported faults are detected, provide
     * access to the current list of faults in {@link FaultInfoPack}
     * @param faultInfoPack The current list of faults.
     */
    default void onUpdate(FaultInfoPack faultInfoPack){}
}
