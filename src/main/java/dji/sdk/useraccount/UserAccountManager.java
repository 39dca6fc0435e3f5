/*
 * One eagerly made manager derives the account state from LoginVerifyController's status on every
 * call, keeping no copy of its own, and holds one optional state listener.
 */
package dji.sdk.useraccount;

import android.support.annotation.Nullable;

import dji.common.useraccount.UserAccountState;
import dji.internal.useraccount.LoginVerifyController;

/**
 * The state of the user account the app signed in with (LoginVerifyController's): a verified account is
 * authorized, an unverified one is not.
 */
public class UserAccountManager {
    private static final UserAccountManager instance = new UserAccountManager();
    private OnUserAccountStateListener listener;

    public interface OnUserAccountStateListener {
        void onUserAccountStateChanged(UserAccountState state);
    }

    public static UserAccountManager getInstance() {
        return instance;
    }

    public UserAccountState getUserAccountState() {
        // Any status other than VERIFIED or UNVERIFIED reads as NOT_LOGGED_IN, so an unknown
        // status is never reported as authorized.
        switch (LoginVerifyController.getInstance().getStatus()) {
            case VERIFIED:
                return UserAccountState.AUTHORIZED;
            case UNVERIFIED:
                return UserAccountState.NOT_AUTHORIZED;
            default:
                return UserAccountState.NOT_LOGGED_IN;
        }
    }

    public void setOnUserAccountStateListener(@Nullable OnUserAccountStateListener listener) {
        // Replaces any earlier listener; null removes it.
        this.listener = listener;
    }
}
