/*
 * Sends analytics and log traffic through NetworkRequester and keeps every call it starts in the
 * inFlight set until its reply arrives, so stop() can cancel whatever is still pending. Each
 * request goes through send, which registers the call and wraps the caller's callback. The wrapper
 * takes the call out of the set before the caller hears the result. Event and log uploads first
 * ask ThrottlingManager whether networking is allowed; the feature-flag request does not.
 */
package dji.internal.network;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dji.internal.logics.ThrottlingManager;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Talks to the SDK's server for the analytics and log engines: fetches the feature flags, uploads analytics
 * events (success gives the retrofit Response) and log archives. stop() cancels the requests in flight.
 */
public class LogUploader {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType ZIP = MediaType.parse("application/zip");
    private static LogUploader instance;

    /**
     * Guarded by its own monitor, since calls are added by the request methods and removed from
     * the reply callbacks, which may run on other threads.
     */
    private final Set<Call<ResponseBody>> inFlight = new HashSet<>();

    /**
     * Lazily created under the class lock. destroy() resets it to null under the same lock, so the
     * next call builds a fresh uploader.
     */
    public static synchronized LogUploader getInstance() {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }

    /** Answers a DJIFeatureFlags, empty when the server sets no flag. */
    public void requestFeatureFlags(String appId, String uid, String appName, String sdkVersion, String locale,
                                    UploadCallbacks.UploadCallback callback) {
        Map<String, String> app = new HashMap<>();
        app.put("app_id", appId);
        app.put("uid", uid);
        app.put("app_name", appName);
        app.put("sdk_version", sdkVersion);
        app.put("locale", locale);
        app.values().remove(null);
        // The reply is parsed into DJIFeatureFlags; fields the JSON lacks stay null, which the
        // flag getters read as their defaults.
        send(NetworkRequester.getInstance().api().featureFlags(app), DJIFeatureFlags.class, callback);
    }

    /** Uploads fail at once while the feature flags turn networking off. */
    public void upload(List<?> events, UploadCallbacks.UploadCallback callback) {
        if (!ThrottlingManager.getInstance().isNetworkingEnabled()) {
            // Answered at once on the calling thread, before any request is built, so the call
            // never enters inFlight.
            callback.onFailure();
            return;
        }
        // Gson turns the whole list into one JSON array, so a batch of n events goes out as a
        // single POST.
        RequestBody body = RequestBody.create(JSON, NetworkRequester.GSON.toJson(events));
        send(NetworkRequester.getInstance().api().events(body), null, callback);
    }

    public void uploadLog(String path, String installId, String hash, UploadCallbacks.UploadCallback callback) {
        if (!ThrottlingManager.getInstance().isNetworkingEnabled()) {
            callback.onFailure();
            return;
        }
        // OkHttp reads the file only when the body is written during the send, so a path that does
        // not exist ends in onFailure rather than an exception here.
        RequestBody body = RequestBody.create(ZIP, new File(path));
        send(NetworkRequester.getInstance().api().log(installId, hash, body), null, callback);
    }

    private void send(final Call<ResponseBody> call, Class<?> model, final UploadCallbacks.UploadCallback callback) {
        synchronized (inFlight) {
            // Registered before enqueueing, so a stop() arriving right after can already cancel
            // it.
            inFlight.add(call);
        }
        NetworkRequester.send(call, model, new UploadCallbacks.UploadCallback() {
            @Override
            public void onSuccess(Object object) {
                // Removed before the caller's callback runs, so a callback that starts a new
                // upload sees a set without the finished call.
                finished(call);
                callback.onSuccess(object);
            }

            @Override
            public void onFailure() {
                finished(call);
                callback.onFailure();
            }
        });
    }

    private void finished(Call<ResponseBody> call) {
        synchronized (inFlight) {
            inFlight.remove(call);
        }
    }

    /** Cancels the requests in flight; their callbacks get onFailure. */
    public void stop() {
        synchronized (inFlight) {
            // Cancelled calls stay in the set until their own onFailure removes them through
            // finished().
            for (Call<ResponseBody> call : inFlight) {
                call.cancel();
            }
        }
    }

    public void destroy() {
        stop();
        // Clears the instance under LogUploader.class, the same lock the synchronized static
        // getInstance holds.
        synchronized (LogUploader.class) {
            instance = null;
        }
    }
}
