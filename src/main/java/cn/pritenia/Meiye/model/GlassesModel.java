/*
 * Reads eyewear data from the storefront without authentication: glasses for one brand, the brand
 * list, and a single pair by id. Each method puts its query values into an InputBean, sends a GET
 * through HttpClient, parses the body into entity objects with fastjson, and passes each
 * HttpClient callback on to the caller's listener. Unexpected throwables and empty single-item
 * results are reported as a ResponseException with the retry message. The listener is used without
 * null checks, so a non-null one is required.
 */
package cn.pritenia.Meiye.model;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Brand;
import cn.pritenia.Meiye.entity.Glasses;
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

public class GlassesModel {

    /**
     * Filters on the server by brand_id and pages with offset and limit; the caller receives a
     * List of Glasses. The listener comes before the paging values here, unlike getGlassesById.
     */
    public void getGlassesByBrand(String brandId, final SampleResponseListener1 listener, int offset, int limit) {
        InputBean bean = new InputBean();
        bean.putQueryParam("brand_id", brandId);
        bean.putQueryParam("offset", offset);
        bean.putQueryParam("limit", limit);
        HttpClient.get("https://m.storefront.example/rest/glasseslist", bean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String response) {
                // An empty array is still a success and gives an empty list.
                List<Glasses> glassesList = JSON.parseArray(response, Glasses.class);
                listener.onRequestSuccess(glassesList);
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
                // Keeps the throwable as the cause while showing the generic retry message.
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
     * Same request shape as getGlassesByBrand but with no brand filter and a different endpoint;
     * the body is parsed into Brand objects.
     */
    public void getBrandList(final SampleResponseListener1 listener, int offset, int limit) {
        InputBean bean = new InputBean();
        bean.putQueryParam("offset", offset);
        bean.putQueryParam("limit", limit);
        HttpClient.get("https://m.storefront.example/rest/brandslist", bean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String response) {
                List<Brand> brands = JSON.parseArray(response, Brand.class);
                listener.onRequestSuccess(brands);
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
     * Uses a separate by-id endpoint, still sends offset and limit, and returns only the first
     * Glasses of the parsed array.
     */
    public void getGlassesById(final String glassesId, int offset, int limit, final SampleResponseListener1 listener) {
        InputBean bean = new InputBean();
        bean.putQueryParam("glasses_id", glassesId);
        bean.putQueryParam("offset", offset);
        bean.putQueryParam("limit", limit);
        HttpClient.get("https://m.storefront.example/rest/glassesbyid", bean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String response) {
                List<Glasses> glassesList = JSON.parseArray(response, Glasses.class);
                // A null or empty array becomes onRequestFail with the retry message, so
                // onRequestSuccess here always carries a single Glasses object. If two match, the
                // second is dropped.
                if (glassesList != null && !glassesList.isEmpty())
                    listener.onRequestSuccess(glassesList.get(0));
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
