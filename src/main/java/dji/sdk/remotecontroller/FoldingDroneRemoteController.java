package dji.sdk.remotecontroller;

/** The remote controller the product builds under this name; it works as DefaultRemoteController. */
public class FoldingDroneRemoteController extends DefaultRemoteController {
}
