package dji.internal.version;

import android.content.Context;
import android.text.TextUtils;

import dji.internal.network.NetworkRequester;
import dji.internal.network.callback.RequestCallback;
import dji.log.DJILog;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Asks the SDK's server for the newest SDK version when the SDK starts, and logs it when there is one.
 */
public class VersionController {

    private static final String TAG = "VersionController";
    private static final VersionController instance = new VersionController();

    private Call<ResponseBody> request;

    /** The server's reply. */
    static class NewestVersion {
        String newest;
    }

    public static VersionController getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        request = NetworkRequester.getInstance().api().newestVersion();
        NetworkRequester.send(request, NewestVersion.class, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                String newest = ((NewestVersion) object).newest;
                if (!TextUtils.isEmpty(newest)) {
                    DJILog.d(TAG, "Newest SDK version: " + newest);
                }
            }

            @Override
            public void onFailure() {
                DJILog.d(TAG, "No newest SDK version from the server");
            }
        });
    }

    public synchronized void destroy() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
