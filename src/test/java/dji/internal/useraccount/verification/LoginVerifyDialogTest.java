/*
 * Checks the login dialog under Robolectric, from opening to saving the account. A real activity
 * is built and passed to the shared LoginVerifyController, and a dialog is then shown over it. The
 * test drives the dialog's WebView client by hand with the URL the login page would call back on.
 * It then checks that the controller holds the account and that the dialog has closed. A second
 * dialog shows that the close button dismisses it.
 */
package dji.internal.useraccount.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;

import com.dji.api.R;

import dji.internal.logics.countrycode.CountryCodeProvider;
import dji.internal.useraccount.LoginVerifyController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** An activity opens the login screen; the login page's callback saves the account. */
@RunWith(RobolectricTestRunner.class)
public class LoginVerifyDialogTest {

    @Test
    public void opensWithItsWebViewAndTheLoginCallbackSavesTheAccount() {
        // setup() takes the activity through its creation steps, so the dialog has a window to
        // attach to when it is shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginVerifyController controller = LoginVerifyController.getInstance();
        // The controller is initialised before any dialog exists, because the callback later
        // writes the account into this same shared instance.
        controller.init(activity);
        LoginVerifyDialog dialog = new LoginVerifyDialog(activity);
        dialog.show();

        WebView webView = dialog.findViewById(R.id.webview);
        // The WebView's first load has to be the prefix joined to the login host; Robolectric's
        // shadow records the last URL passed to it.
        assertEquals(LoginVerifyDialog.DJI_LOGIN_URL_PREFIX + LoginVerifyDialog.LOGIN_SDK_HOST, shadowOf(webView).getLastLoadedUrl());

        // Outside China a verified account is saved as verified and the dialog closes.
        CountryCodeProvider.getInstance().start(activity);
        // After "US" is saved, the provider is started again and then stopped, so the country code
        // in place when the callback runs is the one saved here.
        CountryCodeProvider.getInstance().saveCountryCode("US");
        CountryCodeProvider.getInstance().start(activity);
        CountryCodeProvider.getInstance().stop();
        // The account JSON is Base64-encoded with the URL-safe alphabet and no line breaks, so it
        // can sit in the info query parameter without escaping.
        String info = Base64.encodeToString(("{\"token\":\"t1\",\"is_verified\":true,\"user_id\":\"u1\",\"phone\":\"\",\"email\":\"pilot@example.com\"}")
                .getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        // The URL goes to the client's shouldOverrideUrlLoading directly, as if the page had
        // navigated to the login host's /cb path with info attached.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://" + LoginVerifyDialog.LOGIN_SDK_HOST + "/cb?info=" + info);
        assertEquals(LoginVerifyController.Status.VERIFIED, controller.getStatus());
        assertEquals("pilot@example.com", controller.getAccountInfo().account);
        // Handling the callback both saves the account and dismisses the dialog.
        assertFalse(dialog.isShowing());

        // A fresh dialog checks the close button on its own, apart from the login path.
        LoginVerifyDialog second = new LoginVerifyDialog(activity);
        second.show();
        assertTrue(second.isShowing());
        second.findViewById(R.id.close_btn).performClick();
        assertFalse(second.isShowing());
    }
}
