package dji.common.remotecontroller;

/** What a slave connects to a master with on controllers that use authorization codes. */
public class AuthorizationInfo {
}
