package dji.internal.network;

import dji.internal.logics.realname.BindingStateResponse;
import dji.internal.logics.realname.DeleteBindResponse;

/**
 * The real-name server's requests: an aircraft's binding state, and removing its binding.
 */
public class RealNameServer {
    private static final RealNameServer instance = new RealNameServer();

    public static RealNameServer getInstance() {
        return instance;
    }

    /** Gives a {@link BindingStateResponse}. */
    public void queryBindingState(String sn, int mcc, double lat, double lng, NetworkCallbacks.ResultCallback callback) {
        NetworkRequester.send(NetworkRequester.getInstance().api().bindingState(sn, mcc, lat, lng), BindingStateResponse.class, callback);
    }

    /** Gives a {@link DeleteBindResponse}. */
    public void deleteBinding(String sn, NetworkCallbacks.ResultCallback callback) {
        NetworkRequester.send(NetworkRequester.getInstance().api().unbind(sn), DeleteBindResponse.class, callback);
    }
}
