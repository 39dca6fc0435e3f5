/*
 * Forwards the real-name binding query and the unbind request to the server through
 * NetworkRequester, parsing the replies into BindingStateResponse or DeleteBindResponse.
 */
package dji.internal.network;

import dji.internal.logics.realname.BindingStateResponse;
import dji.internal.logics.realname.DeleteBindResponse;

/**
 * The real-name server: an aircraft's binding state, by serial number and where the phone is; and unbinding.
 */
public class RealNameServer {

    private static final RealNameServer instance = new RealNameServer();

    public static RealNameServer getInstance() {
        return instance;
    }

    /**
     * Sent as the query parameters sn, mcc, lat and lng; a success parses into
     * BindingStateResponse, and anything else gives onFailure.
     */
    public void queryBindingState(String sn, int mcc, double lat, double lng, NetworkCallbacks.ResultCallback callback) {
        NetworkRequester.send(NetworkRequester.getInstance().api().bindingState(sn, mcc, lat, lng),
                BindingStateResponse.class, callback);
    }

    public void deleteBinding(String sn, NetworkCallbacks.ResultCallback callback) {
        NetworkRequester.send(NetworkRequester.getInstance().api().unbind(sn), DeleteBindResponse.class, callback);
    }
}
