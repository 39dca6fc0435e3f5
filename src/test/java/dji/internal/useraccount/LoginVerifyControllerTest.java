/*
 * Checks LoginVerifyController's account states and its verification request. The controller
 * singleton goes from NOT_LOGGED_IN to UNVERIFIED once login info is saved. It then asks
 * ServerStandIn whether the account is verified, and becomes VERIFIED once the verified info is
 * saved. A second init() shows that the saved account is read back.
 */
package dji.internal.useraccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import dji.internal.geofeature.flyforbid.flyunlimit.interfaces.DJIUnlimitCallback;
import dji.server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The account rules the login screen rests on, and the verification check with the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginVerifyControllerTest {

    @Test
    public void loginThenVerificationAsTheServerAnswers() throws Exception {
        LoginVerifyController controller = LoginVerifyController.getInstance();
        controller.init(RuntimeEnvironment.getApplication());
        // Nothing is saved before the first init, so the status is NOT_LOGGED_IN.
        assertEquals(LoginVerifyController.Status.NOT_LOGGED_IN, controller.getStatus());

        // URL-safe Base64 without line breaks, the form decodeLoginInfo reverses to the original
        // JSON.
        String info = Base64.encodeToString("{\"token\":\"t1\"}".getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        assertEquals("{\"token\":\"t1\"}", controller.decodeLoginInfo(info));
        // Saving token, account and user id moves the status to UNVERIFIED.
        controller.saveLoginInfo("t1", "pilot@example.com", "u1");
        assertEquals(LoginVerifyController.Status.UNVERIFIED, controller.getStatus());

        ServerStandIn.start();
        final String[] answer = {null};
        // Each of the four callbacks writes its own word, so the assertion shows which branch the
        // server's answer led to.
        controller.checkVerification("US", "", new DJIUnlimitCallback() {
            public void onSuccess() {
                answer[0] = "success";
            }

            public void onFailed(String message) {
                answer[0] = "failed";
            }

            public void onAlreadyVerify() {
                answer[0] = "verified";
            }

            public void onNotVerify() {
                answer[0] = "not verified";
            }
        }, RuntimeEnvironment.getApplication());
        // Polls at most 500 times, 10 ms apart, idling the main looper so that the callback can
        // run.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("not verified", answer[0]);
        // The request reached the verification endpoint.
        assertTrue(ServerStandIn.received("/api/user/verification").size() > 0);

        // The page's verified callback keeps the saved account and marks it verified.
        controller.saveVerifiedLoginInfo(null, null, null);
        assertEquals(LoginVerifyController.Status.VERIFIED, controller.getStatus());
        // Reinitialising reloads the account from storage, so the user id and verified flag were
        // persisted.
        controller.init(RuntimeEnvironment.getApplication());
        assertEquals("u1", controller.getUserId());
        assertTrue(controller.getAccountInfo().verified);
    }
}
