/*
 * Retrieves hairstyle data from the storefront without authentication: a paged list of thumbnails,
 * and the detail for one style. Both requests go through HttpClient, parse the body with fastjson
 * and pass the callbacks on to the caller's listener, which must be non-null. Failures other than
 * HTTP and business errors carry the retry message.
 */
package cn.pritenia.Meiye.model;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.HairDetail;
import cn.pritenia.Meiye.entity.HairThumb;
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

public class HairModel {

    /**
     * Delivers the parsed List of HairThumb; an empty array is still a success.
     */
    public void getHairThumbList(final SampleResponseListener1 listener, int offset, int limit) {
        InputBean bean = new InputBean();
        bean.putQueryParam("offset", offset);
        bean.putQueryParam("limit", limit);
        HttpClient.get("https://m.storefront.example/rest/hairthumbslist", bean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String response) {
                List<HairThumb> hairThumbs = JSON.parseArray(response, HairThumb.class);
                listener.onRequestSuccess(hairThumbs);
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException be) {
                listener.onRequestFail(be);
            }

            @Override
            public void onOtherException(Throwable e) {
                ResponseException networkException = new ResponseException(e);
                networkException.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
                listener.onRequestFail(networkException);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });
    }

    /**
     * Sends only hair_id, with no paging values, to the hair list endpoint and treats the first
     * parsed HairDetail as the answer.
     */
    public void getHairDetail(final SampleResponseListener1 listener, String hairId) {
        InputBean bean = new InputBean();
        bean.putQueryParam("hair_id", hairId);
        HttpClient.get("https://m.storefront.example/rest/hairslist", bean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String response) {
                List<HairDetail> hairDetails = JSON.parseArray(response, HairDetail.class);
                // If the array is null or empty, the caller gets onRequestFail with the retry
                // message instead of a null detail. Elements after the first are ignored.
                if (hairDetails != null && !hairDetails.isEmpty())
                    listener.onRequestSuccess(hairDetails.get(0));
                else {
                    ResponseException networkException = new ResponseException();
                    networkException.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
                    listener.onRequestFail(networkException);
                }
            }

            @Override
            public void onHttpException(HttpResponseException e) {
                listener.onRequestFail(e);
            }

            @Override
            public void onBusinessException(BusinessException be) {
                listener.onRequestFail(be);
            }

            @Override
            public void onOtherException(Throwable e) {
                // Keeps the original throwable as the cause beneath the shared retry message.
                ResponseException networkException = new ResponseException(e);
                networkException.setResultMsg(Misc.getString(R.string.retry_because_get_info_fail));
                listener.onRequestFail(networkException);
            }

            @Override
            public void onFinish() {
                listener.onRequestFinish();
            }
        });
    }
}
