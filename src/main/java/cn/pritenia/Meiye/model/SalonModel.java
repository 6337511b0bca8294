/*
 * Fetches a city list, and then a paged promotion list for one city, from REST endpoints. Each
 * response is parsed into a list with fastjson and passed to the caller's SampleResponseListener1,
 * with HttpClient's start and finish callbacks passed along unchanged. Neither request adds an
 * Authorization header, and the listener is called without null checks, so callers must supply
 * one.
 */
package cn.pritenia.Meiye.model;

import cn.pritenia.Meiye.R;
import cn.pritenia.Meiye.entity.Salon;
import cn.pritenia.Meiye.entity.SalonCity;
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

public class SalonModel {

    public void loadCities(final SampleResponseListener1 listener) {
        // Plain GET with an empty InputBean: no query parameters or headers are added.
        HttpClient.get("https://m.example/rest/citieslist", new InputBean(), new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String responseString) {
                // Each element of the JSON array becomes a SalonCity, and the whole list is
                // delivered through onRequestSuccess.
                List<SalonCity> cityList = JSON.parseArray(responseString, SalonCity.class);
                listener.onRequestSuccess(cityList);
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
            public void onOtherException(Throwable t) {
                ResponseException e = new ResponseException(t);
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
     * Loads promotions for one city: the city's id goes in as field_category_city_tid, and offset
     * and limit are passed through unchanged as query parameters for paging.
     */
    public void loadSalons(SalonCity city, int offset, int limit, final SampleResponseListener1 listener) {
        if (city == null) {
            // With no city nothing is requested, so the listener receives only onRequestFinish,
            // with no start, success or fail.
            listener.onRequestFinish();
            return;
        }
        InputBean inputBean = new InputBean();
        inputBean.putQueryParam("field_category_city_tid", city.getCity_id());
        inputBean.putQueryParam("offset", offset);
        inputBean.putQueryParam("limit", limit);
        HttpClient.get("https://m.example/rest/promotion", inputBean, new SampleHttpResponseListener() {
            @Override
            public void onStart() {
                listener.onRequestStart();
            }

            @Override
            public void onSuccess(String responseString) {
                List<Salon> salonList = JSON.parseArray(responseString, Salon.class);
                listener.onRequestSuccess(salonList);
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
            public void onOtherException(Throwable t) {
                // Failures that are neither HTTP nor business errors are wrapped with the generic
                // retry message, the same one loadCities uses.
                ResponseException e = new ResponseException(t);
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
