/*
 * Covers LoginApi.login. Local checks on an empty name, an empty password or a rejected password
 * fail at once. After UserModel registers an account, a wrong password fails and leaves TokenStore
 * signed out. The right password stores the token and the last login name. Failures arrive in
 * Recorder listeners as "fail: " plus a string resource.
 */
package cn.pritenia.Meiye.model.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.StandInTest;
import cn.pritenia.Meiye.entity.AccessTokenEntity;
import cn.pritenia.Meiye.model.user.UserModel;
import cn.pritenia.Meiye.presenter.AgentApplication;

import java.util.Arrays;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest extends StandInTest {

    @Test
    public void credentialsAreCheckedBeforeAnyRequest() {
        // One recorder takes all three calls, so its events must list the three failures in call
        // order.
        Recorder recorder = new Recorder();
        LoginApi.login("", "secret1", recorder);
        LoginApi.login("a@b.cn", "", recorder);
        // This five-character password is refused with error_wrong_password. The seven-character
        // password in the first call got past the password checks and failed on the empty name
        // instead.
        LoginApi.login("a@b.cn", "short", recorder);
        AgentApplication app = AgentApplication.getInstance();
        assertEquals(Arrays.asList("fail: " + app.getString(R.string.error_no_name), "fail: " + app.getString(R.string.error_no_password),
                "fail: " + app.getString(R.string.error_wrong_password)), recorder.events);
    }

    @Test
    public void aRegisteredUserSignsInAndAWrongPasswordIsRefused() throws Exception {
        Recorder registered = new Recorder();
        new UserModel().register("mei@example.cn", "SECRET-1", registered);
        // A successful register reports the name and password pair it registered.
        assertEquals(new Pair<String, String>("mei@example.cn", "SECRET-1"), registered.result());

        Recorder wrong = new Recorder();
        LoginApi.login("mei@example.cn", "SECRET-2", wrong);
        assertEquals("fail: " + AgentApplication.getInstance().getString(R.string.wrong_name_or_password), wrong.result());
        // A refused password must leave no stored login.
        assertFalse(TokenStore.isLoggedIn());

        Recorder signedIn = new Recorder();
        LoginApi.login("mei@example.cn", "SECRET-1", signedIn);
        AccessTokenEntity token = (AccessTokenEntity) signedIn.result();
        assertTrue(TokenStore.isLoggedIn());
        // The token handed to the listener is the same one TokenStore keeps.
        assertEquals(token.getAccess_token(), TokenStore.getAccessToken().getAccess_token());
        assertEquals("mei@example.cn", TokenStore.getLastLoginUser());
    }
}
