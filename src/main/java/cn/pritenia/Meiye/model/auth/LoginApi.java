/*
 * Signs a user in with the OAuth2 password grant. login checks the inputs, posts them as a form
 * through HttpClient.post, and turns the HttpTask callbacks into SampleResponseListener1 calls. A
 * returned token is stored with TokenStore and the user name is kept as the last login.
 */
package cn.pritenia.Meiye.model.auth;

import android.text.TextUtils;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.AccessTokenEntity;
import cn.pritenia.Meiye.model.internet.HttpClient;
import cn.pritenia.Meiye.model.internet.bean.InputBean;
import cn.pritenia.Meiye.model.internet.exception.BusinessException;
import cn.pritenia.Meiye.model.internet.exception.HttpResponseException;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleHttpResponseListener;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.presenter.AgentApplication;
import cn.pritenia.Meiye.utils.FormatUtil;
import cn.pritenia.Meiye.utils.Misc;

import com.alibaba.fastjson.JSON;

/**
 * 用户登录功能
 */
public class LoginApi {

    /**
     * 用户登录
     *
     * @param username 用户名
     * @param password 密码
     * @param listener 回调接口
     */
    public static void login(final String username, String password, final SampleResponseListener1 listener) {

        // 校验参数
        if (TextUtils.isEmpty(username)) {
            // Each check fails synchronously with code "0" and returns before any request is made,
            // so here the listener gets onRequestFail alone, with no onRequestStart or
            // onRequestFinish.
            listener.onRequestFail(new ResponseException("0", AgentApplication.getInstance().getString(R.string.error_no_name)));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            listener.onRequestFail(new ResponseException("0", AgentApplication.getInstance().getString(R.string.error_no_password)));
            return;
        }
        if (!FormatUtil.isPassword(password)) {
            listener.onRequestFail(new ResponseException("0", AgentApplication.getInstance().getString(R.string.error_wrong_password)));
            return;
        }

        // body
        InputBean inputBean = new InputBean();
        // A POST with a non-empty parameter map makes HttpTask.buildRequestBody send these entries
        // as a form-encoded body, not in the URL.
        inputBean.putQueryParam("grant_type", "password");
        inputBean.putQueryParam("username", username);
        inputBean.putQueryParam("password", password);
        inputBean.putQueryParam("client_id", "YOUR_CLIENT_ID");
        inputBean.putQueryParam("client_secret", "YOUR_CLIENT_SECRET");
        inputBean.putQueryParam("scope", "basic");

        // requester
        HttpClient.post("https://m.beauty-app.example/oauth2/token", inputBean, new SampleHttpResponseListener() {

            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            // Any exception thrown while parsing or saving is caught by HttpTask.handleSuccess and
            // routed to onOtherException below, so a malformed body ends with the login_fail
            // message.
            @Override
            public void onSuccess(String info) {
                // parse info to AccessTokenEntity
                AccessTokenEntity accessTokenEntity = JSON.parseObject(info, AccessTokenEntity.class);
                // saveAccessToken is true only if all six preference writes succeed; otherwise
                // hasStoredToken resets the token fields and the saved user so no partial token
                // remains.
                if (TokenStore.saveAccessToken(accessTokenEntity)) {
                    // 记录最近一次登录的用户
                    TokenStore.saveLastLoginUser(username);
                    listener.onRequestSuccess(accessTokenEntity);
                } else {
                    TokenStore.hasStoredToken();
                    ResponseException result = new ResponseException();
                    result.setResultMsg(Misc.getString(R.string.login_fail));
                    listener.onRequestFail(result);
                }
            }

            // Reached for a failed call (status 0) or for a non-2xx status below 400.
            @Override
            public void onHttpException(HttpResponseException responseResult) {
                listener.onRequestFail(responseResult);
            }

            // HttpTask sends every status of 400 or above here.
            @Override
            public void onBusinessException(BusinessException se) {
                // 写死登陆失败的提示信息
                se.setResultMsg(AgentApplication.getInstance().getString(R.string.wrong_name_or_password));
                listener.onRequestFail(se);
            }

            @Override
            public void onOtherException(Throwable te) {
                ResponseException result = new ResponseException(te);
                result.setResultMsg(Misc.getString(R.string.login_fail));
                listener.onRequestFail(result);
            }

            // HttpTask calls this after success or failure, and on cancellation.
            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }

        });
    }

    // 创建Bearer认证头
    public static String buildBearerHeader(String accessToken) {
        // Plain concatenation: the token "abc" gives "Bearer abc", and a null token gives "Bearer
        // null".
        return "Bearer " + accessToken;
    }
}
