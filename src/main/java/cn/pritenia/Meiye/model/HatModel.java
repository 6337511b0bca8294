/*
 * Fetches hats and hat tags from the shop's REST endpoints and reports the results to the caller.
 * Each public method fills an InputBean with query parameters, starts a GET through HttpClient,
 * and passes an anonymous SampleHttpResponseListener that relays start, success, failure and
 * finish to the caller's SampleResponseListener1. Successful bodies are parsed with fastjson into
 * a Hat or TagDetail list. HTTP and business errors are passed on unchanged, while any other
 * throwable is wrapped in a ResponseException carrying the localized retry message. No state is
 * kept between calls, so one instance can serve any number of requests.
 */
package cn.pritenia.Meiye.model;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Hat;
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

public class HatModel {
    /**
     * Requests a page of hats without filters; offset and limit go to the server as query
     * parameters with no range check here. The same hatslist endpoint also backs loadHatsByTag and
     * loadHatById, which differ only in the extra parameters they add.
     */
    public void loadHats(final SampleResponseListener1 listener, int offset, int limit) {
        InputBean inputBean = new InputBean();
        inputBean.putQueryParam("offset", offset);
        inputBean.putQueryParam("limit", limit);
        HttpClient.get("https://m.shop.example/rest/hatslist", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String result) {
                // The parsed list goes to the listener as is, so an empty JSON array is still
                // reported as a success with an empty list.
                List<Hat> hatList = JSON.parseArray(result, Hat.class);
                listener.onRequestSuccess(hatList);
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
            public void onOtherException(Throwable exception) {
                // Errors that are neither HTTP nor business errors are wrapped, so the listener
                // gets a ResponseException with a user-facing retry message instead of the raw
                // throwable.
                ResponseException e = new ResponseException(exception);
                e.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
                listener.onRequestFail(e);
            }

            @Override
            public void onFinish() {
                // Forwarded separately from the success and failure callbacks, so a caller can put
                // its shared cleanup here.
                listener.onRequestFinish();
            }
        });
    }

    /**
     * Same request as loadHats with an added hat_tag_id filter. The listener comes last in this
     * signature but first in loadHats, so callers must match the order.
     */
    public void loadHatsByTag(String hatTagId, int offset, int limit, final SampleResponseListener1 listener) {
        InputBean inputBean = new InputBean();
        inputBean.putQueryParam("hat_tag_id", hatTagId);
        inputBean.putQueryParam("offset", offset);
        inputBean.putQueryParam("limit", limit);
        HttpClient.get("https://m.shop.example/rest/hatslist", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String result) {
                List<Hat> hatList = JSON.parseArray(result, Hat.class);
                listener.onRequestSuccess(hatList);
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
            public void onOtherException(Throwable exception) {
                ResponseException e = new ResponseException(exception);
                e.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
                listener.onRequestFail(e);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });

    }

    /**
     * Fetches the tag list from its own endpoint with an empty InputBean, since this request takes
     * no query parameters.
     */
    public void loadTags(final SampleResponseListener1 listener) {
        InputBean inputBean = new InputBean();
        HttpClient.get("https://m.shop.example/rest/hattagslist", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String result) {
                // Parsed into TagDetail rather than Hat, so the listener's success payload is a
                // List of TagDetail here.
                List<TagDetail> tagDetailList = JSON.parseArray(result, TagDetail.class);
                listener.onRequestSuccess(tagDetailList);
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
            public void onOtherException(Throwable exception) {
                ResponseException e = new ResponseException(exception);
                e.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
                listener.onRequestFail(e);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });
    }

    /**
     * Looks up one hat by reusing the list endpoint with hat_id and a one-item page (offset 0,
     * limit 1). The caller therefore receives a single Hat object rather than a list.
     */
    public void loadHatById(final SampleResponseListener1 listener, String hatId) {
        InputBean inputBean = new InputBean();
        inputBean.putQueryParam("hat_id", hatId);
        inputBean.putQueryParam("offset", 0);
        inputBean.putQueryParam("limit", 1);
        HttpClient.get("https://m.shop.example/rest/hatslist", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String result) {
                List<Hat> hatList = JSON.parseArray(result, Hat.class);
                // A null or empty result means no hat matched the id. That case is reported as a
                // failure with the retry message and no cause, so onRequestSuccess is reached only
                // when at least one element came back, and only element 0 is used.
                if (hatList != null && !hatList.isEmpty()) {
                    Hat hat = hatList.get(0);
                    listener.onRequestSuccess(hat);
                } else {
                    ResponseException e = new ResponseException();
                    e.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
                    listener.onRequestFail(e);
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
            public void onOtherException(Throwable exception) {
                ResponseException e = new ResponseException(exception);
                e.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
                listener.onRequestFail(e);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });
    }
}
