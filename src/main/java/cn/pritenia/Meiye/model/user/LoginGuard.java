package cn.pritenia.Meiye.model.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.presenter.activity.LoginActivity;

/**
 * Runs an action only for a signed-in user: at once when signed in, otherwise after LoginActivity
 * returns RESULT_OK. The host forwards its onActivityResult here.
 */
public abstract class LoginGuard {

    public interface LoginCallback {
        void onLoginSuccess();
    }

    /**
     * Only results with this request code are handled, so the host can forward every result here.
     */
    private static final int REQUEST_LOGIN = 9001;

    private Activity activity;
    private Fragment fragment;
    /**
     * Holds one action at a time. A second requireLogin before the result comes back replaces the
     * first.
     */
    private LoginCallback pending;

    public LoginGuard(Activity activity) {
        this.activity = activity;
    }

    public LoginGuard(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called once a sign-in through LoginActivity has succeeded, before the pending callback.
     */
    public abstract void onLoggedIn();

    public void requireLogin(LoginCallback callback) {
        if (TokenStore.isLoggedIn()) {
            callback.onLoginSuccess();
            return;
        }
        pending = callback;
        // A fragment starts login itself so the result comes back to that fragment's
        // onActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), REQUEST_LOGIN);
        } else {
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled login keeps the pending action until the next requireLogin replaces it.
        if (requestCode != REQUEST_LOGIN || resultCode != Activity.RESULT_OK) {
            return;
        }
        onLoggedIn();
        // Cleared before running, so a repeated result can't run the action twice.
        LoginCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onLoginSuccess();
        }
    }
}
