/*
 * Fetches covers from the storefront without authentication: either a paged list, or a single
 * cover picked out by id from the same list endpoint. Both methods parse the body as a Cover array
 * with fastjson and pass the HttpClient callbacks on to the caller's listener. The listener is
 * called without null checks, so callers must pass one.
 */
package cn.pritenia.Meiye.model;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Cover;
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

public class CoverModel {

    public void getCoverList(final SampleResponseListener1 listener, int offset, int limit) {
        InputBean bean = new InputBean();
        // Paging values go in as ints here, through a different putQueryParam overload than the
        // string form CouponModel uses.
        bean.putQueryParam("offset", offset);
        bean.putQueryParam("limit", limit);
        HttpClient.get("https://m.storefront.example/rest/coverslist", bean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String response) {
                // An empty array still counts as success and gives an empty list.
                List<Cover> covers = JSON.parseArray(response, Cover.class);
                listener.onRequestSuccess(covers);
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
                // Only unexpected throwables get the retry message; HTTP and business exceptions
                // above arrive with their own.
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
     * Sends cover_id together with offset and limit to the list endpoint and treats the first
     * element of the result as the cover.
     */
    public void getCoverById(String coverId, int offset, int limit, final SampleResponseListener1 listener) {
        InputBean bean = new InputBean();
        bean.putQueryParam("offset", offset);
        bean.putQueryParam("limit", limit);
        bean.putQueryParam("cover_id", coverId);
        HttpClient.get("https://m.storefront.example/rest/coverslist", bean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String response) {
                List<Cover> covers = JSON.parseArray(response, Cover.class);
                // A null or empty result becomes a failure with the retry message, so success
                // delivers one Cover rather than a list. For example, a body of [] triggers
                // onRequestFail.
                if (covers != null && !covers.isEmpty()) {
                    listener.onRequestSuccess(covers.get(0));
                } else {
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
