/*
 * Requests scarf lists, a single scarf and scarf tags by HTTP GET through HttpClient, parses the
 * JSON body with fastjson and reports to a SampleResponseListener1. Each method builds an
 * InputBean of query parameters and an anonymous SampleHttpResponseListener that relays start,
 * success, failure and finish to the caller's listener. HTTP and business exceptions reach
 * onRequestFail unchanged. Any other throwable is wrapped in a ResponseException that carries the
 * retry_because_get_info_fail message. Three of the four methods call the same scarf list endpoint
 * and differ only in the filters they add.
 */
package cn.pritenia.Meiye.model;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Scarf;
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

public class ScarfApi {
    /**
     * offset and limit are sent as given, with no range check; a caller showing ten items per page
     * passes offset 0, 10, 20 with limit 10. The listener comes first here but last in
     * getScarfListByTag.
     */
    public void getScarfList(final SampleResponseListener1 listener, int offset, int limit) {
        InputBean params = new InputBean();
        params.putQueryParam("offset", offset);
        params.putQueryParam("limit", limit);

        HttpClient.get("https://m.beautyapp.example/rest/scarflist", params, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String resp) {
                // The whole parsed list, empty or not, is passed on as the success result.
                List<Scarf> list = JSON.parseArray(resp, Scarf.class);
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

            // The new ResponseException keeps the original cause, but the caller sees only the
            // fixed retry message from resources.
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
     * Uses the same endpoint and parsing as getScarfList, adding scarf_tag_id as a filter sent
     * unchanged.
     */
    public void getScarfListByTag(String scarfTagId, int offset, int limit, final SampleResponseListener1 listener) {
        InputBean params = new InputBean();
        params.putQueryParam("scarf_tag_id", scarfTagId);
        params.putQueryParam("offset", offset);
        params.putQueryParam("limit", limit);
        HttpClient.get("https://m.beautyapp.example/rest/scarflist", params, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String resp) {
                List<Scarf> list = JSON.parseArray(resp, Scarf.class);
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
     * Sends no query parameters, and the response is parsed as TagDetail rather than Scarf.
     */
    public void getScarfTags(final SampleResponseListener1 listener) {
        InputBean params = new InputBean();
        HttpClient.get("https://m.beautyapp.example/rest/scarftagslist", params, new SampleHttpResponseListener() {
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
     * Looks up one scarf through the list endpoint by sending scarf_id with offset 0 and limit 1.
     */
    public void getScarfById(final SampleResponseListener1 listener, String id) {
        InputBean params = new InputBean();
        params.putQueryParam("scarf_id", id);
        params.putQueryParam("offset", 0);
        params.putQueryParam("limit", 1);

        HttpClient.get("https://m.beautyapp.example/rest/scarflist", params, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String resp) {
                List<Scarf> list = JSON.parseArray(resp, Scarf.class);
                // A null or empty parse result is reported as failure through a new
                // ResponseException that has no cause, only the retry message.
                if (list == null || list.isEmpty()) {
                    ResponseException error = new ResponseException();
                    error.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
                    listener.onRequestFail(error);
                } else {
                    // Unlike the list methods, success here delivers a single Scarf object, not a
                    // List, so listeners used with this method must expect that type.
                    listener.onRequestSuccess(list.get(0));
                }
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
