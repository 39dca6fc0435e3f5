/*
 * Builds the Retrofit client for the server and sends every request of the package through one
 * static send method. api() reads the server address from the sdk.server system property on each
 * call and rebuilds the client only when that address has changed. A new property value therefore
 * takes effect on the next request. All endpoints return a raw ResponseBody, which send parses
 * with the shared Gson into the model class the caller names.
 */
package dji.internal.network;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import dji.internal.logics.countrycode.CountryCodeResponse;
import dji.internal.network.callback.RequestCallback;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Requests to the SDK's server, whose address is the one server setting (system property {@code sdk.server}).
 * Replies are parsed from JSON into the model the caller expects.
 */
public class NetworkRequester {

    public static final String SERVER_SETTING = "sdk.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8421";
    /**
     * Shared across the package for replies, uploads and the saved feature flags.
     */
    static final Gson GSON = new Gson();

    private static final NetworkRequester instance = new NetworkRequester();
    /**
     * Guarded by api()'s lock, and replaced whenever the base address differs from the last one.
     */
    private Retrofit retrofit;

    /** The server's endpoints. */
    public interface ServerApi {
        /**
         * Every endpoint returns a raw ResponseBody and takes a RequestBody or query values, which
         * Retrofit's built-in converters handle, so the client needs no converter factory. The
         * paths are relative and resolve under the base address.
         */
        @POST("api/app/register")
        Call<ResponseBody> register(@QueryMap Map<String, String> app);

        @GET("api/sdk/flags")
        Call<ResponseBody> featureFlags(@QueryMap Map<String, String> app);

        @POST("api/analytics/events")
        Call<ResponseBody> events(@Body RequestBody events);

        @POST("api/sdk/logs")
        Call<ResponseBody> log(@Query("install_id") String installId, @Query("hash") String hash, @Body RequestBody file);

        @GET("api/country/ip")
        Call<ResponseBody> ipCountryCode();

        @GET("api/country/location")
        Call<ResponseBody> locationCountryCode(@Query("lat") double lat, @Query("lng") double lng);

        @GET("api/realname/binding")
        Call<ResponseBody> bindingState(@Query("sn") String sn, @Query("mcc") int mcc, @Query("lat") double lat,
                                        @Query("lng") double lng);

        @POST("api/realname/unbind")
        Call<ResponseBody> unbind(@Query("sn") String sn);
    }

    public static NetworkRequester getInstance() {
        return instance;
    }

    /** The country of the phone's IP address, as a CountryCodeResponse. */
    public void requestIpCountryCode(RequestCallback callback) {
        send(api().ipCountryCode(), CountryCodeResponse.class, callback);
    }

    /** The country at the position, as a CountryCodeResponse. */
    public void requestLocationCountryCode(double latitude, double longitude, RequestCallback callback) {
        send(api().locationCountryCode(latitude, longitude), CountryCodeResponse.class, callback);
    }

    public static String getServerUrl() {
        // With the property unset, requests go to the local default address.
        return System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
    }

    public synchronized ServerApi api() {
        // The trailing slash makes the relative endpoint paths resolve under the whole base;
        // Retrofit also refuses a base URL whose path does not end in one.
        String base = getServerUrl() + "/";
        // Compared as text: the same property value yields the same string each time, so the
        // client is built once and reused until the property changes.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(base)) {
            retrofit = new Retrofit.Builder().baseUrl(base).build();
        }
        // A ServerApi kept by a caller keeps the old address after the property changes; getting
        // it from api() for each request follows the current one.
        return retrofit.create(ServerApi.class);
    }

    /**
     * Sends the call. A success status gives the reply parsed as {@code model}, or the Response itself when
     * model is null; any other status, an unreadable reply or no answer gives onFailure.
     */
    public static void send(Call<ResponseBody> call, final Class<?> model, final RequestCallback callback) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Starts as the Response itself, which is what a caller passing a null model gets
                // on success.
                Object result = response;
                try {
                    if (response.isSuccessful() && model != null) {
                        // string() reads the body fully and closes it. Gson turns an empty body
                        // into null, so an empty success reply also fails when a model is
                        // expected.
                        result = GSON.fromJson(response.body().string(), model);
                    }
                } catch (IOException | RuntimeException e) {
                    // An I/O error while reading or a JsonSyntaxException from Gson becomes null
                    // and is treated like an error status.
                    result = null;
                }
                // Both checks are needed, because a failure status leaves result as the Response,
                // which is not null. Example: 404 with a model gives onFailure; 200 with model
                // null gives onSuccess(response).
                if (response.isSuccessful() && result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // No HTTP answer at all, including a cancelled call.
                callback.onFailure();
            }
        });
    }
}
