/*
 * Keeps one in-memory AccountInfo for the process and mirrors it in a private preferences file.
 * init loads the saved values, save merges new ones and writes them back, and getStatus derives
 * NOT_LOGGED_IN, UNVERIFIED or VERIFIED from the account. checkVerification sends the saved token
 * and user id, with a country and phone number, to NetworkRequester's server address and maps the
 * JSON reply onto the callback. decodeLoginInfo turns the login page's encoded account into JSON
 * text for the caller to parse.
 */
package dji.internal.useraccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import dji.internal.geofeature.flyforbid.flyunlimit.interfaces.DJIUnlimitCallback;
import dji.internal.network.NetworkRequester;
import dji.thirdparty.afinal.FinalHttp;
import dji.thirdparty.afinal.http.AjaxCallBack;
import dji.thirdparty.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The signed-in user account (token, name, user id) and whether it is verified, kept in the app's preferences, and
 * the check of the verification with the server.
 */
public class LoginVerifyController {
    private static final String PREFS = "dji_login_verify";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_VERIFIED = "verified";
    private static final String CHECK_VERIFICATION_PATH = "/api/user/verification";

    public enum Status {
        NOT_LOGGED_IN,
        UNVERIFIED,
        VERIFIED
    }

    /** The account as saved; the fields are null when nobody signed in. */
    public static class AccountInfo {
        public String account;
        public String token;
        public String userId;
        public boolean verified;

        /** True when an account is signed in with its token. */
        public boolean isValid() {
            return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
        }
    }

    private static final LoginVerifyController INSTANCE = new LoginVerifyController();

    /**
     * getAccountInfo hands out this live object, so callers see later saves and any change they
     * make reaches getStatus.
     */
    private final AccountInfo accountInfo = new AccountInfo();
    private SharedPreferences prefs;

    public static LoginVerifyController getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Until init runs, the fields stay null, getStatus gives NOT_LOGGED_IN and saves change
        // only memory.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        accountInfo.token = prefs.getString(KEY_TOKEN, null);
        accountInfo.account = prefs.getString(KEY_ACCOUNT, null);
        accountInfo.userId = prefs.getString(KEY_USER_ID, null);
        accountInfo.verified = prefs.getBoolean(KEY_VERIFIED, false);
    }

    public void destroy() {
        // After destroy, saves still update the in-memory account but no longer reach the
        // preferences.
        prefs = null;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getUserId() {
        return accountInfo.userId;
    }

    public Status getStatus() {
        // Both the account name and the token must be non-empty; a saved user id alone does not
        // count as signed in.
        if (!accountInfo.isValid()) {
            return Status.NOT_LOGGED_IN;
        }
        return accountInfo.verified ? Status.VERIFIED : Status.UNVERIFIED;
    }

    public void saveLoginInfo(String token, String name, String userId) {
        // Always clears the verified mark, even for an account that was verified before.
        save(token, name, userId, false);
    }

    /** Marks the account verified; null values keep what is saved. */
    public void saveVerifiedLoginInfo(String token, String name, String userId) {
        save(token, name, userId, true);
    }

    /**
     * Synchronized so that concurrent savers update the fields and write all four values as one
     * step. Example: save(null, "pilot", null, true) keeps the token and user id, sets the name
     * and marks the account verified.
     */
    private synchronized void save(String token, String name, String userId, boolean verified) {
        if (token != null) {
            accountInfo.token = token;
        }
        if (name != null) {
            accountInfo.account = name;
        }
        if (userId != null) {
            accountInfo.userId = userId;
        }
        // Unlike the other values, verified is overwritten even when the other arguments are null.
        accountInfo.verified = verified;
        if (prefs != null) {
            // apply() writes to disk in the background; the in-memory values are already current.
            prefs.edit().putString(KEY_TOKEN, accountInfo.token).putString(KEY_ACCOUNT, accountInfo.account)
                    .putString(KEY_USER_ID, accountInfo.userId).putBoolean(KEY_VERIFIED, verified).apply();
        }
    }

    /** The login page hands the account over as URL-safe Base64 of its JSON; this gives the JSON text. */
    public String decodeLoginInfo(String info) {
        // Uri.decode first undoes any percent-escaping in the URL text, then URL_SAFE decodes the
        // '-' and '_' alphabet. Malformed Base64 makes Base64.decode throw
        // IllegalArgumentException.
        return new String(Base64.decode(Uri.decode(info), Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** Asks the server whether the account is verified for the country: onAlreadyVerify or onNotVerify, or onFailed. */
    public void checkVerification(String country, String phone, final DJIUnlimitCallback callback, Context context) {
        AjaxParams params = new AjaxParams();
        params.put("token", accountInfo.token);
        params.put("user_id", accountInfo.userId);
        params.put("country", country);
        params.put("phone", phone);
        // Uses the same sdk.server property as NetworkRequester, so both follow a change of
        // server.
        new FinalHttp().get(NetworkRequester.getServerUrl() + CHECK_VERIFICATION_PATH, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // getBoolean throws JSONException when the reply is not JSON or lacks
                    // verified, and that ends in onFailed with the exception's message.
                    if (new JSONObject(result).getBoolean("verified")) {
                        callback.onAlreadyVerify();
                    } else {
                        callback.onNotVerify();
                    }
                } catch (Exception e) {
                    callback.onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The library's failure message is passed on unchanged.
                callback.onFailed(strMsg);
            }
        });
    }
}
