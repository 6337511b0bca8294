/*
 * Tests LoginGuard on a bare Activity. When signed out, requireLogin starts LoginActivity for a
 * result and holds the action. The action runs only after onActivityResult reports RESULT_OK with
 * login_status true, and onLoggedIn is called before it. When a token is stored, the action runs
 * at once and no activity is started. The overridden onLoggedIn and the action both append to the
 * shared events list, so their order is checked in one list.
 */
package cn.pritenia.Meiye.model.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.pritenia.Meiye.entity.AccessTokenEntity;
import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.presenter.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginGuardTest {

    private final List<String> events = new ArrayList<String>();

    @Test
    public void signedOutAsksForSignInThenRunsTheAction() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginGuard guard = guard(host);
        guard.requireLogin(action());
        // The request code is captured here so the same code can be handed back to the guard
        // below.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        // While the login screen is open, neither onLoggedIn nor the action has run.
        assertEquals("[]", events.toString());

        // A cancelled sign-in must run neither onLoggedIn nor the held action.
        guard.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("[]", events.toString());
        guard.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().putExtra("login_status", true));
        // onLoggedIn runs first, then the held action.
        assertEquals("[signed in, action]", events.toString());
    }

    @Test
    public void signedInRunsTheActionAtOnce() {
        AccessTokenEntity token = new AccessTokenEntity();
        token.setAccess_token("token");
        // The token is given a lifetime of 3600 and saved before the guard is built, so
        // requireLogin finds it.
        token.setExpires_in(3600);
        TokenStore.saveAccessToken(token);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        guard(host).requireLogin(action());
        assertEquals("[action]", events.toString());
        // With a token stored, no LoginActivity is started.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private LoginGuard guard(Activity host) {
        return new LoginGuard(host) {
            @Override
            public void onLoggedIn() {
                events.add("signed in");
            }
        };
    }

    private LoginGuard.LoginCallback action() {
        return new LoginGuard.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                events.add("action");
            }
        };
    }
}
