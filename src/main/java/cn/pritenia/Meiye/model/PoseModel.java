/*
 * Loads the poses for one product from the poselist endpoint. The stored access token is sent as a
 * bearer Authorization header, along with offset, limit and product_id query parameters. The
 * anonymous SampleHttpResponseListener relays each HTTP callback to the caller's
 * SampleResponseListener1 and checks for null before every relay, so a null listener silently
 * drops all outcomes. A body that parses to a null list, and any throwable other than an HTTP or
 * business error, become a ResponseException carrying the pose-list failure message.
 */
package cn.pritenia.Meiye.model;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.AccessTokenEntity;
import cn.pritenia.Meiye.entity.Pose;
import cn.pritenia.Meiye.model.auth.LoginApi;
import cn.pritenia.Meiye.model.auth.TokenStore;
import cn.pritenia.Meiye.model.internet.HttpClient;
import cn.pritenia.Meiye.model.internet.bean.InputBean;
import cn.pritenia.Meiye.model.internet.exception.BusinessException;
import cn.pritenia.Meiye.model.internet.exception.HttpResponseException;
import cn.pritenia.Meiye.model.internet.exception.ResponseException;
import cn.pritenia.Meiye.model.internet.listener.SampleHttpResponseListener;
import cn.pritenia.Meiye.model.internet.listener.SampleResponseListener1;
import cn.pritenia.Meiye.utils.Misc;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class PoseModel {
    public void loadPoses(final SampleResponseListener1 listener, String productId, int offset, int limit) {
        // The token is read from TokenStore at call time, and getAccess_token is called on it
        // directly, so a token must already be stored before this method runs.
        AccessTokenEntity token = TokenStore.getAccessToken();
        InputBean inputBean = new InputBean();
        inputBean.addHeader("Authorization", LoginApi.buildBearerHeader(token.getAccess_token()));
        inputBean.putQueryParam("offset", offset);
        inputBean.putQueryParam("limit", limit);
        inputBean.putQueryParam("product_id", productId);
        HttpClient.get("https://m.shop.example/rest/poselist", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onRequestStart();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    // Parsing happens only when there is a listener to receive the result. A body
                    // of JSON null parses to a null list and takes the failure branch, while an
                    // empty array arrives as an empty list and counts as a success.
                    List<Pose> poseList = JSON.parseArray(result, Pose.class);
                    if (poseList != null) {
                        listener.onRequestSuccess(poseList);
                    } else {
                        ResponseException e = new ResponseException();
                        e.setResultMsg(Misc.getString(R.string.get_pose_list_fail));
                        listener.onRequestFail(e);
                    }
                }
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                if (listener != null) {
                    listener.onRequestFail(e);
                }
            }

            @Override
            public void onBusinessException(BusinessException e) {
                if (listener != null) {
                    listener.onRequestFail(e);
                }
            }

            @Override
            public void onOtherException(Throwable exception) {
                if (listener != null) {
                    // Other throwables are wrapped so the caller always handles a
                    // ResponseException with the pose-list failure message rather than the raw
                    // cause.
                    ResponseException e = new ResponseException(exception);
                    e.setResultMsg(Misc.getString(R.string.get_pose_list_fail));
                    listener.onRequestFail(e);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onRequestFinish();
                }
            }
        });
    }
}
