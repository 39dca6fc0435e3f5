package dji.common.remotecontroller;

/** The state of the master/slave link. */
public class MasterSlaveState {
}
