/*
 * Fetches script tags and tag-filtered script lists by HTTP GET, parses the response with fastjson
 * and relays each request stage to a SampleResponseListener1. HTTP and business exceptions go to
 * onRequestFail unchanged. Any other throwable is wrapped with the retry_because_get_info_fail
 * message.
 */
package cn.pritenia.Meiye.model;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Script;
import cn.pritenia.Meiye.entity.TagDetail;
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

public class ScriptApi {
    /**
     * Sends no query parameters, and the response is parsed as a list of TagDetail.
     */
    public void getScriptTags(final SampleResponseListener1 listener) {
        InputBean params = new InputBean();
        HttpClient.get("https://m.beautyapp.example/rest/scripttagslist", params, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String resp) {
                List<TagDetail> list = JSON.parseArray(resp, TagDetail.class);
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

            // The original throwable stays as the cause, while the message shown to the user is
            // the fixed retry text.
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
     * Sends script_tag_id with offset and limit as given; with a page size of 20, the second page
     * uses offset 20 and limit 20.
     */
    public void getScriptList(String scriptTagId, int offset, int limit, final SampleResponseListener1 listener) {
        InputBean params = new InputBean();
        params.putQueryParam("script_tag_id", scriptTagId);
        params.putQueryParam("offset", offset);
        params.putQueryParam("limit", limit);
        HttpClient.get("https://m.beautyapp.example/rest/scriptslist", params, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String resp) {
                // The parsed list goes to the listener as it is, and an empty list also counts as
                // success.
                List<Script> list = JSON.parseArray(resp, Script.class);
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
}
