/*
 * Fetches tutorial tags and then the tutorials of one tag by HTTP GET, parses the JSON with
 * fastjson and relays each stage to a SampleResponseListener1. getTutorialList takes a
 * TutorialTagDetail, the type getTutorialTags produces, to choose the tag. HTTP and business
 * exceptions go to onRequestFail unchanged. Any other throwable is wrapped with the retry message.
 */
package cn.pritenia.Meiye.model;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Tutorial;
import cn.pritenia.Meiye.entity.TutorialTagDetail;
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

public class TutorialApi {
    /**
     * Sends no query parameters and parses the response as TutorialTagDetail, not as the TagDetail
     * type the other tag lists use.
     */
    public void getTutorialTags(final SampleResponseListener1 listener) {
        InputBean params = new InputBean();
        HttpClient.get("https://m.beautyapp.example/rest/tutorialtagslist", params, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String resp) {
                List<TutorialTagDetail> list = JSON.parseArray(resp, TutorialTagDetail.class);
                listener.onRequestSuccess(list);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onOtherException(Throwable cause) {
                ResponseException t = new ResponseException(cause);
                t.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
                listener.onRequestFail(t);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });
    }

    /**
     * detail must not be null, because its tag id is read while the parameters are built, before
     * any request starts.
     */
    public void getTutorialList(TutorialTagDetail detail, final SampleResponseListener1 listener, int offset, int limit) {
        InputBean params = new InputBean();
        params.putQueryParam("tutorial_tag_id", detail.getTutorial_tag_id());
        params.putQueryParam("offset", offset);
        params.putQueryParam("limit", limit);

        HttpClient.get("https://m.beautyapp.example/rest/tutorialslist", params, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String resp) {
                // The parsed Tutorial list is delivered as it is, so an empty list reaches the
                // listener as success.
                List<Tutorial> list = JSON.parseArray(resp, Tutorial.class);
                listener.onRequestSuccess(list);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException e) {
                listener.onRequestFail(e);
            }

            // The original cause is kept inside the ResponseException, but the caller sees the
            // fixed retry text.
            @Override
            public void onOtherException(Throwable cause) {
                ResponseException t = new ResponseException(cause);
                t.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
                listener.onRequestFail(t);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });
    }

}
