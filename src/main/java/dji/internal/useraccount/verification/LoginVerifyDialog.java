/*
 * Hosts a WebView inside a dialog that takes the user through sign-in and then identity
 * verification, reporting each result to the LoginVerifyController singleton. onCreate builds the
 * view, sizes the window and then picks the page to load from the controller's current status.
 * VerifyWebViewClient watches navigation and acts on two URLs. The login callback carries encoded
 * account info, which is parsed, saved and followed by either dismissal or a verification check.
 * The verification page gets a script injected once it loads, and that script's callback navigates
 * to VERIFY_CALLBACK_URL, which is caught to record verification and close the dialog.
 */
package dji.internal.useraccount.verification;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dji.api.R;

import dji.internal.geofeature.flyforbid.Utils;
import dji.internal.geofeature.flyforbid.flyunlimit.interfaces.DJIUnlimitCallback;
import dji.internal.useraccount.LoginVerifyController;
import dji.log.DJILog;
import dji.midware.util.PreferenceUtils;
import dji.sdk.sdkmanager.DJISDKManager;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LoginVerifyDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "LoginVerifyDialog";
    /**
     * Preference key for the country code passed to checkVerification; when it is unset, "US" is
     * used.
     */
    public static final String KEY_SUPPORT_AIRMAP_COUNTRY = "key_support_airmap_country";
    private WebView webView;
    public static final String AIRMAP_VERIFY_URL = "https://cdn.airmap.io/verification-sdk/1.0.3/examples/verify.html";
    public static final String AIRMAP_CDN_URL = "https://cdn.airmap.io";
    /**
     * Matched exactly, as a whole string, in shouldOverrideUrlLoading; the injected script
     * navigates here when the page reports success, so the two copies must stay identical.
     */
    public static final String VERIFY_CALLBACK_URL = "appverify://verifyCallBack#1";
    /**
     * Its two %s slots take the user id and then the SDK version, in that order, as filled by
     * String.format in onPageFinished.
     */
    public static final String VERIFY_SCRIPT_TEMPLATE = "var personal_info = {user_id: '%s'}; function callback(verified){if(verified){var url = 'appverify://verifyCallBack#1'; window.location=url}};setup('YOUR_AIRMAP_CLIENT_ID', '%s', personal_info, callback);";
    public static final String DJI_LOGIN_URL_PREFIX = "https://flight.vendor.example/mobile_sdk/index?callback_url=";
    /**
     * Appended to DJI_LOGIN_URL_PREFIX as the callback_url parameter; a later navigation whose URL
     * contains it and whose host passes isLoginCallbackHost is treated as the login result.
     */
    public static final String LOGIN_SDK_HOST = "login.sdk.vendor.example";

    public LoginVerifyDialog(Context context) {
        super((Context) new WeakReference(context).get());
    }

    /**
     * setupWebView must run before adjustWindowSize and the page load, because
     * requestWindowFeature has to precede setContentView and the WebView must exist before any URL
     * is loaded into it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWebView();
        adjustWindowSize();
        handleLoginStatus(LoginVerifyController.getInstance().getStatus());
    }

    /**
     * Worked example: with density 2.0 the margin is (int)(40 + 0.5) = 40 px, so a 1080x1920
     * screen yields a 1000x1840 window centred with no background dim.
     */
    private void adjustWindowSize() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // 20dp margin on each side, converted to pixels
        int marginPixel = (int) ((20.0f * getContext().getResources().getDisplayMetrics().density) + 0.5f);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = screenWidth - (marginPixel * 2);
        params.height = screenHeight - (marginPixel * 2);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
    }

    private void setupWebView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login, null);
        setContentView(view);
        this.webView = view.findViewById(R.id.webview);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.requestFocus(View.FOCUS_DOWN);
        // The WebView is destroyed when the dialog is dismissed, whether that comes from the close
        // button, a successful login or verification.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                LoginVerifyDialog.this.webView.destroy();
            }
        });
        this.webView.setWebViewClient(new VerifyWebViewClient());
    }

    private void dismissDialog() {
        dismiss();
    }

    public void onClick(View view) {
        dismissDialog();
    }

    /**
     * Statuses other than UNVERIFIED and NOT_LOGGED_IN load nothing and leave the dialog open on
     * an empty WebView. UNVERIFIED inside China closes immediately, so verification is only shown
     * elsewhere.
     */
    private void handleLoginStatus(LoginVerifyController.Status status) {
        switch (status) {
            case UNVERIFIED:
                if (Utils.isInChina()) {
                    dismissDialog();
                    return;
                } else {
                    loadVerifyPage();
                    return;
                }
            case NOT_LOGGED_IN:
                loadLoginPage();
                return;
            default:
                return;
        }
    }

    private void loadLoginPage() {
        this.webView.loadUrl(DJI_LOGIN_URL_PREFIX + LOGIN_SDK_HOST);
    }

    private void loadVerifyPage() {
        this.webView.loadUrl(AIRMAP_VERIFY_URL);
    }

    private final class VerifyWebViewClient extends WebViewClient {
        private VerifyWebViewClient() {
        }

        /**
         * Every other URL, and any login callback whose JSON lacks a required key
         * (getString/getBoolean throw, the exception is printed), falls through to WebViewClient's
         * default handling. In that case nothing is saved and the dialog stays open.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DJILog.d(LoginVerifyDialog.TAG, "url:" + url);
            if (url.equals(LoginVerifyDialog.VERIFY_CALLBACK_URL)) {
                LoginVerifyController.getInstance().saveVerifiedLoginInfo(null, null, null);
                LoginVerifyDialog.this.dismissDialog();
            } else if (url.contains(LoginVerifyDialog.LOGIN_SDK_HOST) && isLoginCallbackHost(url)) {
                int index = url.indexOf("?info=");
                if (index > 0) {
                    DJILog.d(LoginVerifyDialog.TAG, "LOGIN_CALLBACK_URL 1");
                    String info = url.substring("?info=".length() + index);
                    LoginVerifyController controller = LoginVerifyController.getInstance();
                    String jsonStr = controller.decodeLoginInfo(info);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String token = jsonObject.getString("token");
                        boolean isVerified = jsonObject.getBoolean("is_verified");
                        String userID = jsonObject.getString("user_id");
                        String tel = jsonObject.getString("phone");
                        String email = jsonObject.getString("email");
                        // The phone number takes precedence over the e-mail as the displayed user name
                        String userName = !TextUtils.isEmpty(tel) ? tel : email;
                        // In China the login is saved without any verification step; elsewhere an
                        // unverified account first gets its login saved and then a server check,
                        // whose callbacks either record verification and close or fall back to the
                        // verification page.
                        if (Utils.isInChina()) {
                            controller.saveLoginInfo(token, userName, userID);
                            LoginVerifyDialog.this.dismissDialog();
                        } else {
                            if (!isVerified) {
                                controller.saveLoginInfo(token, userName, userID);
                                LoginVerifyController.getInstance().checkVerification(PreferenceUtils.getString(LoginVerifyDialog.this.getContext(), LoginVerifyDialog.KEY_SUPPORT_AIRMAP_COUNTRY, "US"), "", new DJIUnlimitCallback() {
                                    public void onSuccess() {
                                        LoginVerifyController.getInstance().saveVerifiedLoginInfo(null, null, null);
                                        LoginVerifyDialog.this.dismissDialog();
                                    }

                                    public void onFailed(String msg) {
                                        LoginVerifyDialog.this.loadVerifyPage();
                                    }

                                    public void onAlreadyVerify() {
                                        LoginVerifyController.getInstance().saveVerifiedLoginInfo(null, null, null);
                                        LoginVerifyDialog.this.dismissDialog();
                                    }

                                    public void onNotVerify() {
                                        LoginVerifyDialog.this.loadVerifyPage();
                                    }
                                }, LoginVerifyDialog.this.getContext());
                                // Returning true stops the WebView from navigating to the callback
                                // URL while the asynchronous check is pending.
                                return true;
                            }
                            // Already-verified accounts skip the check and are stored through
                            // saveVerifiedLoginInfo with their real token, name and id.
                            controller.saveVerifiedLoginInfo(token, userName, userID);
                            LoginVerifyDialog.this.dismissDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Uri.getHost returns null for URLs with no authority part, which are rejected; otherwise
         * the host must equal, ignoring case, either LOGIN_SDK_HOST or the host of the login
         * prefix. This stops a URL that merely contains the host string elsewhere from matching.
         */
        private boolean isLoginCallbackHost(String url) {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            return host.equalsIgnoreCase(LoginVerifyDialog.LOGIN_SDK_HOST) || host.equalsIgnoreCase(Uri.parse(LoginVerifyDialog.DJI_LOGIN_URL_PREFIX).getHost());
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only pages served from the verification CDN get the script, so the login page is
            // left untouched.
            if (url.contains(LoginVerifyDialog.AIRMAP_CDN_URL)) {
                LoginVerifyController controller = LoginVerifyController.getInstance();
                String userId = controller.getUserId();
                // Falls back to the account info's userId when the controller has no stored id,
                // e.g. before a login has been saved in this session.
                if (TextUtils.isEmpty(userId)) {
                    userId = controller.getAccountInfo().userId;
                }
                // Hand the user id and SDK version to the verification page's setup script
                String script = String.format(LoginVerifyDialog.VERIFY_SCRIPT_TEMPLATE, userId, DJISDKManager.getInstance().getSDKVersion());
                // evaluateJavascript only exists from KitKat (API 19); older WebViews run the
                // script through a javascript: URL instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    view.loadUrl("javascript:" + script);
                } else {
                    view.evaluateJavascript(script, null);
                }
            }
        }
    }
}
