/*
 * initialize reads the app key from the manifest metadata and stores the context and callback;
 * register then sends that key with the package name. initialize must run first, because register
 * uses the stored context and callback. The key lives in a static field, so every instance and
 * getAppKey share the key read most recently.
 */
package dji.internal.registration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import dji.common.error.DJIError;
import dji.internal.network.NetworkRequester;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the app with the SDK's server under the app key of its manifest ({@code com.dji.sdk.API_KEY}).
 * The result goes to the callback: null when the server accepts, its refusal as an error otherwise, and
 * {@link DJIError#NO_NETWORK} when it does not answer.
 */
public class AppRegistration {

    private static final String API_KEY = "com.dji.sdk.API_KEY";
    private static String appKey;

    private Context context;
    private ResultCallback callback;

    public interface ResultCallback {
        void onResult(DJIError djiError);
    }

    /** The app key read by initialize, or null before. */
    public static String getAppKey() {
        return appKey;
    }

    public void initialize(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without metadata, or without this entry, leaves the key null, and so does
            // a package the manager cannot find.
            appKey = info.metaData == null ? null : info.metaData.getString(API_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            appKey = null;
        }
    }

    public void register() {
        Map<String, String> app = new HashMap<>();
        // Retrofit's @QueryMap rejects null values, so a missing key is sent as an empty string.
        app.put("app_key", appKey == null ? "" : appKey);
        app.put("package", context.getPackageName());
        NetworkRequester.getInstance().api().register(app).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any 2xx status counts as accepted and its body is not read; every other status
                // goes through refusal.
                callback.onResult(response.isSuccessful() ? null : refusal(response));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any transport failure, not only a missing network, is reported as NO_NETWORK.
                callback.onResult(DJIError.NO_NETWORK);
            }
        });
    }

    /** The server's message, or the HTTP status when the reply has none. */
    private static DJIError refusal(Response<ResponseBody> response) {
        String message = "Registration refused (HTTP " + response.code() + ").";
        try {
            // Example: a 403 whose error body is {"message":"Invalid key"} gives that text. A body
            // that is not a JSON object, or that lacks message, keeps "Registration refused (HTTP
            // 403).".
            JsonObject reply = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
            if (reply.has("message")) {
                message = reply.get("message").getAsString();
            }
        } catch (Exception e) {
            // no readable message: keep the status
        }
        return new DJIError(message) {
        };
    }
}
