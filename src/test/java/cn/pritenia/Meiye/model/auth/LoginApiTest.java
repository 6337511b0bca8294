package cn.pritenia.Meiye.model.auth;

import static org.junit.Assert.assertEquals;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.AgentApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    @Test
    public void credentialsAreCheckedBeforeAnyRequest() {
        final List<String> events = new ArrayList<String>();
        SampleResponseListener1 listener = new SampleResponseListener1() {
            @Override
            public void onRequestStart() {
                events.add("start");
            }

            @Override
            public void onRequestSuccess(Object result) {
                events.add("success");
            }

            @Override
            public void onRequestFail(ResponseException e) {
                events.add(e.getResultMsg());
            }

            @Override
            public void onRequestFinish() {
                events.add("finish");
            }
        };
        LoginApi.login("", "secret1", listener);
        LoginApi.login("a@b.cn", "", listener);
        LoginApi.login("a@b.cn", "short", listener);
        AgentApplication app = AgentApplication.getInstance();
        assertEquals("[" + app.getString(R.string.error_no_name) + ", " + app.getString(R.string.error_no_password)
                + ", " + app.getString(R.string.error_wrong_password) + "]", events.toString());
    }
}
